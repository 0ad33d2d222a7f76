// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * A list is about to query: its filters, which a listener may add to, and its order.
 */
public class SetFilterEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<QFilter> qFilters;
	private String orderBy;

	public SetFilterEvent(Object source, List<QFilter> qFilters, String orderBy) {
		super(source);
		this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
		this.orderBy = orderBy;
	}

	public List<QFilter> getQFilters() {
		return qFilters;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
