// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * A control of a form, found by its key; it reaches its view and the view's data model.
 */
public class Control {

	private String key;
	private IFormView view;
	private IDataModel model;

	public Control() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	/**
	 * The model set on the control, else the model of its view.
	 */
	public IDataModel getModel() {
		if (model == null && view != null) {
			return view.getModel();
		}
		return model;
	}

	public void setModel(IDataModel model) {
		this.model = model;
	}
}
