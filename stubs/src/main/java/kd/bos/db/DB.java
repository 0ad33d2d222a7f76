// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

/**
 * Plain SQL over JDBC on the stand-in's one in-process H2 store (see H2Store); the route only
 * names the store. SQL in the host's own dialect is run as given, not translated.
 */
public final class DB {

	private DB() {
	}

	public static boolean execute(DBRoute route, String sql) {
		return execute(route, sql, null);
	}

	/** Runs one statement; true when it ran. */
	public static boolean execute(DBRoute route, String sql, Object[] params) {
		return H2Store.run(conn -> {
			if (params == null || params.length == 0) {
				try (Statement st = conn.createStatement()) {
					st.execute(sql);
				}
			} else {
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					H2Store.bind(ps, params);
					ps.execute();
				}
			}
			return true;
		});
	}

	/** Runs the statement once per parameter row; the update count of each. */
	public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
		return H2Store.run(conn -> {
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				if (params == null || params.isEmpty()) {
					return new int[] { ps.executeUpdate() };
				}
				for (Object[] row : params) {
					H2Store.bind(ps, row);
					ps.addBatch();
				}
				return ps.executeBatch();
			}
		});
	}

	public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
		return query(route, sql, null, handler);
	}

	public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
		return H2Store.run(conn -> {
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				H2Store.bind(ps, params);
				try (ResultSet rs = ps.executeQuery()) {
					return handler.handle(rs);
				}
			}
		});
	}

	public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
		return query(route, sql.getSql(), sql.getParams(), handler);
	}

	/** The whole result read into an in-memory data set, typed by the result's columns. */
	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
		return query(route, sql, params, rs -> toDataSet(algoKey, rs));
	}

	public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
		return queryDataSet(algoKey, route, sql.getSql(), sql.getParams());
	}

	private static DataSet toDataSet(String algoKey, ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		Field[] fields = new Field[n];
		for (int i = 0; i < n; i++) {
			fields[i] = new Field(md.getColumnLabel(i + 1), dataType(md.getColumnType(i + 1)));
		}
		DataSetBuilder builder = Algo.create(algoKey).createDataSetBuilder(new RowMeta(fields));
		while (rs.next()) {
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++) {
				row[i] = value(rs.getObject(i + 1));
			}
			builder.append(row);
		}
		return builder.build();
	}

	private static DataType dataType(int jdbcType) {
		switch (jdbcType) {
			case Types.BIGINT:
				return DataType.LongType;
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return DataType.IntegerType;
			case Types.DECIMAL:
			case Types.NUMERIC:
				return DataType.BigDecimalType;
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return DataType.DoubleType;
			case Types.BOOLEAN:
			case Types.BIT:
				return DataType.BooleanType;
			case Types.DATE:
				return DataType.DateType;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return DataType.TimestampType;
			default:
				return DataType.StringType;
		}
	}

	private static Object value(Object v) throws Exception {
		if (v instanceof java.sql.Clob) {
			java.sql.Clob c = (java.sql.Clob) v;
			return c.getSubString(1, (int) c.length());
		}
		if (v instanceof Short || v instanceof Byte) {
			return ((Number) v).intValue();
		}
		if (v instanceof Float) {
			return ((Float) v).doubleValue();
		}
		return v;
	}

	public static boolean exitsTable(DBRoute route, String table) {
		return H2Store.run(conn -> tableName(conn.getMetaData(), table) != null);
	}

	public static boolean existColumn(DBRoute route, String table, String column) {
		for (String c : getColumnNames(route, table)) {
			if (c.equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}

	public static boolean exitsIndex(DBRoute route, String table, String index) {
		return H2Store.run(conn -> {
			DatabaseMetaData md = conn.getMetaData();
			String t = tableName(md, table);
			if (t == null) {
				return false;
			}
			try (ResultSet rs = md.getIndexInfo(null, H2Store.SCHEMA, t, false, false)) {
				while (rs.next()) {
					if (index.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	/** The column names of the table in their order; empty when there is no such table. */
	public static List<String> getColumnNames(DBRoute route, String table) {
		List<String> names = new ArrayList<>();
		for (FieldInfo f : getFieldInfo(route, table)) {
			names.add(f.getFieldName());
		}
		return names;
	}

	public static List<String> getPrimaryKeys(DBRoute route, String table) {
		return H2Store.run(conn -> {
			DatabaseMetaData md = conn.getMetaData();
			String t = tableName(md, table);
			TreeMap<Integer, String> keys = new TreeMap<>();
			if (t != null) {
				try (ResultSet rs = md.getPrimaryKeys(null, H2Store.SCHEMA, t)) {
					while (rs.next()) {
						keys.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
					}
				}
			}
			return new ArrayList<>(keys.values());
		});
	}

	public static List<FieldInfo> getFieldInfo(DBRoute route, String table) {
		return H2Store.run(conn -> {
			DatabaseMetaData md = conn.getMetaData();
			String t = tableName(md, table);
			TreeMap<Integer, FieldInfo> infos = new TreeMap<>();
			if (t != null) {
				try (ResultSet rs = md.getColumns(null, H2Store.SCHEMA, t, null)) {
					while (rs.next()) {
						FieldInfo f = new FieldInfo();
						f.setFieldName(rs.getString("COLUMN_NAME"));
						f.setDataType(rs.getString("TYPE_NAME"));
						f.setFieldId(rs.getInt("ORDINAL_POSITION"));
						f.setDataLength(rs.getLong("COLUMN_SIZE"));
						f.setDataPrecision(rs.getInt("COLUMN_SIZE"));
						f.setDataScale(rs.getInt("DECIMAL_DIGITS"));
						f.setDataDefault(rs.getString("COLUMN_DEF"));
						f.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
						f.setJDBCDataType(rs.getInt("DATA_TYPE"));
						f.setFieldComment(rs.getString("REMARKS"));
						infos.put(f.getFieldId(), f);
					}
				}
			}
			return new ArrayList<>(infos.values());
		});
	}

	/** The type of the store behind the route. */
	public static DBType getDBType(DBRoute route) {
		// Every route gets H2 in this stub, the type of its one in-process store, whereas the
		// platform's DB reports the type of the database that the route leads to, such as
		// PostgreSQL or MySQL.
		return DBType.H2;
	}

	/** A new unique id as text; the prefix, when given, leads it. */
	public static String genStringId(String prefix) {
		String id = Long.toString(kd.bos.id.ID.genLongId(), 36).toUpperCase(Locale.ROOT);
		return prefix == null ? id : prefix + id;
	}

	/** The stored name of a table, matched ignoring case; null when there is none. */
	private static String tableName(DatabaseMetaData md, String table) throws Exception {
		if (table == null) {
			return null;
		}
		try (ResultSet rs = md.getTables(null, H2Store.SCHEMA, null, new String[] { "TABLE", "BASE TABLE" })) {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				if (name.equalsIgnoreCase(table.trim())) {
					return name;
				}
			}
		}
		return null;
	}
}
