// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds one SQL statement from pieces, keeping their parameters in placeholder order. */
public class SqlBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> params = new ArrayList<>();

	public SqlBuilder append(String text, Object... values) {
		sql.append(text);
		if (values != null) {
			Collections.addAll(params, values);
		}
		return this;
	}

	/** Appends " column IN (?,?,..)"; with no values the condition matches no row. */
	public SqlBuilder appendIn(String column, Object[] values) {
		if (values == null || values.length == 0) {
			sql.append(" 1 = 0");
			return this;
		}
		sql.append(' ').append(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i > 0 ? ",?" : "?");
			params.add(values[i]);
		}
		sql.append(')');
		return this;
	}

	public boolean isEmpty() {
		return sql.toString().trim().isEmpty();
	}

	String getSql() {
		return sql.toString();
	}

	Object[] getParams() {
		return params.toArray();
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
