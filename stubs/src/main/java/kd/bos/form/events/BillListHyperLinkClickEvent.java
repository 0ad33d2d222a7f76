// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

/**
 * A link cell of a bill list was clicked: the field, the row index and the row.
 */
public class BillListHyperLinkClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String fieldName;
	private final int rowIndex;
	private final ListSelectedRow currentRow;

	public BillListHyperLinkClickEvent(Object source, String fieldName, int rowIndex, ListSelectedRow currentRow) {
		super(source);
		this.fieldName = fieldName;
		this.rowIndex = rowIndex;
		this.currentRow = currentRow;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public ListSelectedRow getCurrentRow() {
		return currentRow;
	}
}
