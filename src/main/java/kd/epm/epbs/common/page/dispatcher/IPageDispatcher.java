package kd.epm.epbs.common.page.dispatcher;

import kd.bos.form.IFormView;
import kd.epm.epbs.common.page.CommandParam;

/**
 * Delivers a CommandParam from the current view to the pages that should handle it; return
 * values are collected in the CommandParam.
 */
public interface IPageDispatcher {

	void dispatch(IFormView curview, CommandParam com);
}
