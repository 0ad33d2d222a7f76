// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

/**
 * The rows selected in a list, in selection order.
 */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * The primary key values of the rows, in order, duplicates kept.
	 */
	public Object[] getPrimaryKeyValues() {
		Object[] values = new Object[size()];
		for (int i = 0; i < size(); i++) {
			values[i] = get(i).getPrimaryKeyValue();
		}
		return values;
	}
}
