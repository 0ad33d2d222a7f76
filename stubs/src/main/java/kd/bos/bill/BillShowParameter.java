// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

/**
 * Show parameter of a bill form.
 */
public class BillShowParameter extends FormShowParameter {

	private static final long serialVersionUID = 1L;
}
