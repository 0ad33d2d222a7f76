// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.plugin;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.CustomEventArgs;

/**
 * Base of form plugins: reaches the view it is bound to, its model and its page cache.
 */
public abstract class AbstractFormPlugin implements IFormPlugin {

	private IFormView view;

	@Override
	public void setView(IFormView view) {
		this.view = view;
	}

	@Override
	public IFormView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view == null ? null : view.getModel();
	}

	public IPageCache getPageCache() {
		return view == null ? null : view.getPageCache();
	}

	/**
	 * A custom event sent to the page (see kd.bos.mvc.FormService); does nothing unless overridden.
	 */
	public void customEvent(CustomEventArgs e) {
	}
}
