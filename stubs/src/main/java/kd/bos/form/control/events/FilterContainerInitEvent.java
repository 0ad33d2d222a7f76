// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

/**
 * A filter container is being built: its fast and common filter columns, which a listener may
 * change.
 */
public class FilterContainerInitEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<FilterColumn> fastFilterColumns;
	private final List<FilterColumn> commonFilterColumns;

	public FilterContainerInitEvent(Object source, List<FilterColumn> fastFilterColumns, List<FilterColumn> commonFilterColumns) {
		super(source);
		this.fastFilterColumns = fastFilterColumns == null ? new ArrayList<>() : fastFilterColumns;
		this.commonFilterColumns = commonFilterColumns == null ? new ArrayList<>() : commonFilterColumns;
	}

	public List<FilterColumn> getFastFilterColumns() {
		return fastFilterColumns;
	}

	public List<FilterColumn> getCommonFilterColumns() {
		return commonFilterColumns;
	}
}
