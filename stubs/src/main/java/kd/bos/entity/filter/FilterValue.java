// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.io.Serializable;

/**
 * One value of a filter row.
 */
public class FilterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object value;

	public FilterValue() {
	}

	public FilterValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
