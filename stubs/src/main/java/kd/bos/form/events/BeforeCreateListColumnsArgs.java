// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.list.IListColumn;

/**
 * The columns a list is about to be built with; a listener may change them.
 */
public class BeforeCreateListColumnsArgs {

	private final Object source;
	private final List<IListColumn> listColumns;

	public BeforeCreateListColumnsArgs(Object source, List<IListColumn> listColumns) {
		this.source = source;
		this.listColumns = listColumns == null ? new ArrayList<>() : listColumns;
	}

	public Object getSource() {
		return source;
	}

	public List<IListColumn> getListColumns() {
		return listColumns;
	}
}
