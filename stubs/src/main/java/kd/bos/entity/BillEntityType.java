// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

/**
 * The type of a bill.
 */
public class BillEntityType extends MainEntityType {

	private static final long serialVersionUID = 1L;

	public BillEntityType() {
	}

	public BillEntityType(String name) {
		super(name);
	}
}
