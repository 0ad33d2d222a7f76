// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

/**
 * A column of a list.
 */
public interface IListColumn {

	String getKey();

	String getListFieldKey();

	/**
	 * Visibility flags; an odd value means the column is shown.
	 */
	int getVisible();
}
