// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

/**
 * A list column whose text is computed, not read from a field.
 */
public class DynamicTextListColumn extends ListColumn {

	public void setColumnOrderAndFilter(boolean enable) {
		setColumnOrder(enable);
		setColumnFilter(enable);
	}
}
