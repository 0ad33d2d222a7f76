// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

/**
 * A plugin bound to a form view.
 */
public interface IFormPlugin {

	void setView(IFormView view);

	IFormView getView();
}
