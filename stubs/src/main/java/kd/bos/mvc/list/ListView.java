// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * The view of a list form; it lists the bill form of its list show parameter.
 */
public class ListView extends FormView {

	public static final String BILL_LIST_KEY = "billlistap";

	public ListView() {
		super();
	}

	public ListView(FormShowParameter formShowParameter) {
		super(formShowParameter);
	}

	@Override
	protected FormShowParameter createShowParameter() {
		return new ListShowParameter();
	}

	/**
	 * The model is over the listed bill's entity.
	 */
	@Override
	protected String getModelEntityNumber() {
		return getBillFormId();
	}

	/**
	 * Besides the controls of a form view, the list grid "billlistap", made at first use.
	 */
	@Override
	public Control getControl(String key) {
		Control control = super.getControl(key);
		if (control == null && BILL_LIST_KEY.equals(key)) {
			BillList billList = new BillList();
			billList.setKey(key);
			addControl(billList);
			control = billList;
		}
		return control;
	}

	public String getBillFormId() {
		FormShowParameter parameter = getFormShowParameter();
		return parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : null;
	}
}
