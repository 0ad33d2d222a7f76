// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

/**
 * Show parameter of a base data form.
 */
public class BaseShowParameter extends BillShowParameter {

	private static final long serialVersionUID = 1L;
}
