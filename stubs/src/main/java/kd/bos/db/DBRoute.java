// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.io.Serializable;
import java.util.Objects;

/** A database route key; in the stand-in every route reaches the one in-process store. */
public class DBRoute implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String routeKey;

	public DBRoute(String routeKey) {
		this.routeKey = routeKey;
	}

	public static DBRoute of(String routeKey) {
		return new DBRoute(routeKey);
	}

	public String getRouteKey() {
		return routeKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DBRoute && Objects.equals(routeKey, ((DBRoute) o).routeKey);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(routeKey);
	}

	@Override
	public String toString() {
		return routeKey;
	}
}
