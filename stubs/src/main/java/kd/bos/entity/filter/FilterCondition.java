// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter as the user set it: its rows, in order. Travels as JSON ({"filterRow":[...]}).
 */
public class FilterCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SimpleFilterRow> filterRow = new ArrayList<>();

	public List<SimpleFilterRow> getFilterRow() {
		return filterRow;
	}

	public void setFilterRow(List<SimpleFilterRow> filterRow) {
		this.filterRow = filterRow == null ? new ArrayList<>() : filterRow;
	}
}
