// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.base;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.bill.BillView;

/**
 * The view of a base data form.
 */
public class BaseView extends BillView {

	public BaseView() {
		super();
	}

	public BaseView(FormShowParameter formShowParameter) {
		super(formShowParameter);
	}

	@Override
	protected FormShowParameter createShowParameter() {
		return new BaseShowParameter();
	}
}
