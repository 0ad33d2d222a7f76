// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.bill.BillShowParameter;

/**
 * A bill is about to open from a list, with this show parameter.
 */
public class BeforeShowBillFormEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final BillShowParameter parameter;

	public BeforeShowBillFormEvent(Object source, BillShowParameter parameter) {
		super(source);
		this.parameter = parameter;
	}

	public BillShowParameter getParameter() {
		return parameter;
	}
}
