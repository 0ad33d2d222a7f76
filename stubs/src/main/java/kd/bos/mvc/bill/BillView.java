// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.bill;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * The view of a bill form.
 */
public class BillView extends FormView {

	public BillView() {
		super();
	}

	public BillView(FormShowParameter formShowParameter) {
		super(formShowParameter);
	}

	@Override
	protected FormShowParameter createShowParameter() {
		return new BillShowParameter();
	}
}
