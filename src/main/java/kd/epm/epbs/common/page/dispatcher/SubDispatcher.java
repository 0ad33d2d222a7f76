/*
 * Runs MainPageDispatcher from the parent view, then sends the parent's actions through the
 * current view; without a parent nothing happens.
 */
package kd.epm.epbs.common.page.dispatcher;

import kd.bos.form.IFormView;
import kd.epm.epbs.common.page.CommandParam;

public class SubDispatcher extends MainPageDispatcher {

	@Override
	public void dispatch(IFormView curview, CommandParam com) {
		IFormView pv = curview.getParentView();
		if (pv != null) {
			super.dispatch(pv, com);
			curview.sendFormAction(pv);
		}
	}
}
