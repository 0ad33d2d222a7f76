// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Filters a list is opened with.
 */
public class ListFilterParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<QFilter> qFilters = new ArrayList<>();

	public List<QFilter> getQFilters() {
		return qFilters;
	}

	/**
	 * Keeps a mutable copy; null leaves no filter.
	 */
	public void setQFilters(List<QFilter> qFilters) {
		this.qFilters = qFilters == null ? new ArrayList<>() : new ArrayList<>(qFilters);
	}
}
