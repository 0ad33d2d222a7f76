// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A field value is about to be posted back: the value and its row.
 */
public class BeforeFieldPostBackEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final int rowIndex;
	private final int parentRowIndex;

	public BeforeFieldPostBackEvent(Object source, Object value, int rowIndex, int parentRowIndex) {
		super(source);
		this.value = value;
		this.rowIndex = rowIndex;
		this.parentRowIndex = parentRowIndex;
	}

	public Object getValue() {
		return value;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getParentRowIndex() {
		return parentRowIndex;
	}
}
