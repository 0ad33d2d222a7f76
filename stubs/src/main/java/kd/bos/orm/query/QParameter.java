// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.query;

/** A SQL fragment with its bound parameters. */
public class QParameter {
	private final String sql;
	private final Object[] parameters;

	public QParameter(String sql, Object... parameters) {
		this.sql = sql;
		this.parameters = parameters;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getParameters() {
		return parameters;
	}
}
