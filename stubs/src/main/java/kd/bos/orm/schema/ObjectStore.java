// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.H2Store;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Loads, saves and deletes whole data objects of the schema's entities in the store. A loaded
 * object holds every field; a reference holds the referenced object (loaded the same way, a few
 * levels deep) beside its key in "x_id"; an entry holds its rows in order.
 */
public final class ObjectStore {
	private static final int MAX_DEPTH = 3;
	private static final int CHUNK = 1000;

	private ObjectStore() {
	}

	/** The entity of a data object's type. */
	public static EntityDef entityOf(DynamicObjectType type) {
		return EntityStore.entity(type.getName());
	}

	/** The objects of the entity with the given keys, in the keys' order; missing keys are skipped. */
	public static List<DynamicObject> load(String entity, Collection<?> ids) {
		EntityDef e = EntityStore.entity(entity);
		MainEntityType t = EntityTypes.get(e.name);
		return H2Store.run(conn -> {
			Map<Object, DynamicObject> loaded = new Loader(conn).load(e, t, ids, 0);
			List<DynamicObject> list = new ArrayList<>(loaded.size());
			for (Object id : ids) {
				DynamicObject o = loaded.get(key(e, id));
				if (o != null) {
					list.add(o);
				}
			}
			return list;
		});
	}

	/** The objects passing the filters, in the given order. */
	public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy, int top) {
		EntityDef e = EntityStore.entity(entity);
		return load(e.name, EntityStore.queryIds(e, filters, orderBy, top));
	}

	static Object key(EntityDef e, Object id) {
		if (id instanceof DynamicObject) {
			id = ((DynamicObject) id).getPkValue();
		}
		if (id == null) {
			return null;
		}
		if ("text".equals(e.pk.type)) {
			return id.toString();
		}
		if (id instanceof Number) {
			return ((Number) id).longValue();
		}
		String s = id.toString().trim();
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException ex) {
			return s;
		}
	}

	static boolean isEmptyKey(Object id) {
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0L)
				|| (id instanceof String && ((String) id).trim().isEmpty());
	}

	/** Reads rows into objects, loading referenced objects in batches and sharing them by key. */
	private static final class Loader {
		private final Connection conn;
		private final Map<String, DynamicObject> cache = new HashMap<>();

		Loader(Connection conn) {
			this.conn = conn;
		}

		Map<Object, DynamicObject> load(EntityDef e, DynamicObjectType t, Collection<?> ids, int depth) throws Exception {
			List<Object> keys = new ArrayList<>();
			Map<Object, DynamicObject> result = new LinkedHashMap<>();
			for (Object id : ids) {
				Object k = key(e, id);
				if (k == null) {
					continue;
				}
				DynamicObject cached = cache.get(e.name + ":" + k);
				if (cached != null) {
					result.put(k, cached);
				} else if (!keys.contains(k)) {
					keys.add(k);
				}
			}
			if (keys.isEmpty()) {
				return result;
			}
			List<Map<String, Object>> rows = select(e.table, e.pk.column, keys, null);
			List<DynamicObject> objects = new ArrayList<>();
			for (Map<String, Object> row : rows) {
				DynamicObject o = new DynamicObject(t);
				Object k = StoreValues.fromColumn(e.pk, "text".equals(e.pk.type) ? String.class : Long.class,
						row.get(e.pk.column));
				o.set(e.pk.name, k);
				cache.put(e.name + ":" + k, o);
				result.put(k, o);
				objects.add(o);
			}
			fill(e, t, objects, rows, depth);
			return result;
		}

		private void fill(EntityDef e, DynamicObjectType t, List<DynamicObject> objects, List<Map<String, Object>> rows,
				int depth) throws Exception {
			Map<FieldDef, Map<Object, DynamicObject>> refs = new HashMap<>();
			for (FieldDef f : e.getColumns()) {
				if (f.isRef() && depth < MAX_DEPTH) {
					EntityDef target = EntitySchema.get().find(f.ref);
					if (target == null) {
						continue;
					}
					List<Object> ids = new ArrayList<>();
					for (Map<String, Object> row : rows) {
						Object id = row.get(f.column);
						if (!isEmptyKey(id)) {
							ids.add(id);
						}
					}
					refs.put(f, load(target, EntityTypes.get(target.name), ids, depth + 1));
				}
			}
			for (int i = 0; i < objects.size(); i++) {
				DynamicObject o = objects.get(i);
				Map<String, Object> row = rows.get(i);
				for (FieldDef f : e.getColumns()) {
					if (f.pk || !t.getProperties().containsKey(f.name)) {
						continue;
					}
					Object raw = row.get(f.column);
					if (f.isRef()) {
						EntityDef target = EntitySchema.get().find(f.ref);
						Object id = target == null || isEmptyKey(raw) ? raw : key(target, raw);
						Map<Object, DynamicObject> loaded = refs.get(f);
						DynamicObject ref = loaded == null || id == null ? null : loaded.get(id);
						o.set(f.name, ref);
						if (t.getProperties().containsKey(f.name + "_id")) {
							o.set(f.name + "_id", id == null ? defaultKey(target) : id);
						}
					} else if (f.isLocale()) {
						o.set(f.name, locale(raw, row.get(f.getLocaleColumn())));
					} else {
						o.set(f.name, StoreValues.fromColumn(f, f.javaType(), raw));
					}
				}
				if (e.isEntry() && t.getProperties().containsKey(EntityTypes.SEQ)) {
					o.set(EntityTypes.SEQ, StoreValues.fromColumn(null, Integer.class, row.get(EntityDef.SEQ_COLUMN)));
				}
				o.getDataEntityState().setFromDatabase(true);
			}
			for (FieldDef f : e.getEntries()) {
				IDataEntityProperty p = t.getProperties().get(f.name);
				if (p == null || objects.isEmpty()) {
					continue;
				}
				List<Object> parentIds = new ArrayList<>();
				Map<Object, DynamicObject> byId = new HashMap<>();
				for (DynamicObject o : objects) {
					parentIds.add(o.getPkValue());
					byId.put(o.getPkValue(), o);
				}
				List<Map<String, Object>> entryRows = select(f.entry.table, EntityDef.PARENT_COLUMN, parentIds,
						EntityDef.PARENT_COLUMN + ", " + EntityDef.SEQ_COLUMN + ", " + f.entry.pk.column);
				List<DynamicObject> entryObjects = new ArrayList<>();
				for (Map<String, Object> row : entryRows) {
					DynamicObject parent = byId.get(StoreValues.fromColumn(null, Long.class, row.get(EntityDef.PARENT_COLUMN)));
					DynamicObjectCollection rowsOfParent = parent.getDynamicObjectCollection(f.name);
					DynamicObject entry = rowsOfParent.addNew();
					entry.set(f.entry.pk.name, StoreValues.fromColumn(null, Long.class, row.get(f.entry.pk.column)));
					entryObjects.add(entry);
				}
				if (!entryObjects.isEmpty()) {
					fill(f.entry, entryObjects.get(0).getDynamicObjectType(), entryObjects, entryRows, depth);
				}
			}
		}

		private Object defaultKey(EntityDef target) {
			return target != null && "text".equals(target.pk.type) ? null : 0L;
		}

		/** The rows of a table whose column holds one of the values, as maps by lower-case column. */
		private List<Map<String, Object>> select(String table, String column, List<Object> values, String orderBy)
				throws Exception {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int from = 0; from < values.size(); from += CHUNK) {
				List<Object> chunk = values.subList(from, Math.min(values.size(), from + CHUNK));
				StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table).append(" WHERE ").append(column)
						.append(" IN (");
				for (int i = 0; i < chunk.size(); i++) {
					sql.append(i > 0 ? ",?" : "?");
				}
				sql.append(')');
				if (orderBy != null) {
					sql.append(" ORDER BY ").append(orderBy);
				}
				try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
					H2Store.bind(ps, chunk.toArray());
					try (ResultSet rs = ps.executeQuery()) {
						ResultSetMetaData md = rs.getMetaData();
						while (rs.next()) {
							Map<String, Object> row = new HashMap<>();
							for (int i = 1; i <= md.getColumnCount(); i++) {
								row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
							}
							rows.add(row);
						}
					}
				}
			}
			if (orderBy == null) {
				// keep the order of the values asked for
				Map<Object, Map<String, Object>> byKey = new LinkedHashMap<>();
				for (Map<String, Object> row : rows) {
					byKey.put(String.valueOf(row.get(column)), row);
				}
				List<Map<String, Object>> ordered = new ArrayList<>();
				for (Object v : values) {
					Map<String, Object> row = byKey.remove(String.valueOf(v));
					if (row != null) {
						ordered.add(row);
					}
				}
				return ordered;
			}
			return rows;
		}
	}

	private static OrmLocaleValue locale(Object value, Object json) {
		OrmLocaleValue v = new OrmLocaleValue();
		if (json != null && !json.toString().isEmpty()) {
			JSONObject o = JSON.parseObject(json.toString());
			for (Map.Entry<String, Object> e : o.entrySet()) {
				v.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
			}
		}
		if (value != null) {
			v.setLocaleValue(value.toString());
		}
		return v;
	}

	/** Inserts objects whose key is new (assigning one when 0 or empty) and updates the others. */
	public static void save(DynamicObject[] objects, boolean updateOnly) {
		if (objects == null || objects.length == 0) {
			return;
		}
		H2Store.Tx tx = H2Store.beginTx(false);
		try {
			H2Store.run(conn -> {
				for (DynamicObject o : objects) {
					if (o != null) {
						saveObject(conn, o, updateOnly);
					}
				}
				return null;
			});
		} catch (RuntimeException ex) {
			tx.markRollback();
			throw ex;
		} finally {
			tx.end();
		}
	}

	private static void saveObject(Connection conn, DynamicObject o, boolean updateOnly) throws Exception {
		DynamicObjectType t = o.getDynamicObjectType();
		EntityDef e = entityOf(t);
		Object id = o.getPkValue();
		if (isEmptyKey(id)) {
			id = "text".equals(e.pk.type) ? kd.bos.id.ID.genStringId() : (Object) kd.bos.id.ID.genLongId();
			o.set(e.pk.name, id);
		}
		boolean exists = exists(conn, e.table, e.pk.column, id);
		if (!exists && updateOnly) {
			return;
		}
		List<String> columns = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		columnValues(e, t, o, columns, values);
		write(conn, e.table, e.pk.column, id, columns, values, exists);
		for (FieldDef f : e.getEntries()) {
			if (!t.getProperties().containsKey(f.name)) {
				continue;
			}
			execute(conn, "DELETE FROM " + f.entry.table + " WHERE " + EntityDef.PARENT_COLUMN + " = ?", id);
			DynamicObjectCollection rows = o.getDynamicObjectCollection(f.name);
			int seq = 0;
			for (DynamicObject row : rows) {
				seq++;
				DynamicObjectType rt = row.getDynamicObjectType();
				Object rowId = row.getPkValue();
				if (isEmptyKey(rowId)) {
					rowId = kd.bos.id.ID.genLongId();
					row.set(f.entry.pk.name, rowId);
				}
				List<String> rc = new ArrayList<>();
				List<Object> rv = new ArrayList<>();
				rc.add(EntityDef.PARENT_COLUMN);
				rv.add(id);
				rc.add(EntityDef.SEQ_COLUMN);
				int rowSeq = rt.getProperties().containsKey(EntityTypes.SEQ) ? row.getInt(EntityTypes.SEQ) : 0;
				if (rowSeq <= 0) {
					rowSeq = seq;
					if (rt.getProperties().containsKey(EntityTypes.SEQ)) {
						row.set(EntityTypes.SEQ, rowSeq);
					}
				}
				rv.add(rowSeq);
				columnValues(f.entry, rt, row, rc, rv);
				write(conn, f.entry.table, f.entry.pk.column, rowId, rc, rv, false);
				row.getDataEntityState().setFromDatabase(true);
			}
		}
		o.getDataEntityState().setFromDatabase(true);
	}

	private static void columnValues(EntityDef e, DynamicObjectType t, DynamicObject o, List<String> columns,
			List<Object> values) {
		for (FieldDef f : e.getColumns()) {
			if (f.pk) {
				continue;
			}
			boolean has = t.getProperties().containsKey(f.name);
			boolean hasId = f.isRef() && t.getProperties().containsKey(f.name + "_id");
			if (!has && !hasId) {
				continue;
			}
			Object v = has ? o.get(f.name) : null;
			if (f.isRef()) {
				if (v instanceof DynamicObject) {
					v = ((DynamicObject) v).getPkValue();
				}
				if (isEmptyKey(v) && hasId) {
					v = o.get(f.name + "_id");
				}
				if (v == null) {
					EntityDef target = EntitySchema.get().find(f.ref);
					v = target != null && "text".equals(target.pk.type) ? null : 0L;
				}
				columns.add(f.column);
				values.add(StoreValues.toColumn(f, v));
			} else if (f.isLocale()) {
				LocaleString ls = v instanceof LocaleString ? (LocaleString) v : v == null ? null : new LocaleString(v.toString());
				columns.add(f.column);
				values.add(ls == null ? null : ls.getLocaleValue());
				columns.add(f.getLocaleColumn());
				values.add(ls == null || ls.isEmpty() ? null : JSON.toJSONString(new java.util.TreeMap<>(ls)));
			} else {
				columns.add(f.column);
				values.add(StoreValues.toColumn(f, v));
			}
		}
	}

	private static boolean exists(Connection conn, String table, String pkColumn, Object id) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM " + table + " WHERE " + pkColumn + " = ?")) {
			H2Store.bind(ps, new Object[] { id });
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	private static void write(Connection conn, String table, String pkColumn, Object id, List<String> columns,
			List<Object> values, boolean update) throws Exception {
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<>(values);
		if (update) {
			if (columns.isEmpty()) {
				return;
			}
			sql.append("UPDATE ").append(table).append(" SET ");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i > 0 ? ", " : "").append(columns.get(i)).append(" = ?");
			}
			sql.append(" WHERE ").append(pkColumn).append(" = ?");
			params.add(id);
		} else {
			sql.append("INSERT INTO ").append(table).append(" (").append(pkColumn);
			for (String c : columns) {
				sql.append(", ").append(c);
			}
			sql.append(") VALUES (?");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(", ?");
			}
			sql.append(')');
			params.add(0, id);
		}
		execute(conn, sql.toString(), params.toArray());
	}

	private static int execute(Connection conn, String sql, Object... params) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			H2Store.bind(ps, params);
			return ps.executeUpdate();
		}
	}

	/** Deletes the rows (and their entry rows) of the given keys; the number of rows deleted. */
	public static int delete(String entity, Collection<?> ids) {
		EntityDef e = EntityStore.entity(entity);
		if (ids == null || ids.isEmpty()) {
			return 0;
		}
		H2Store.Tx tx = H2Store.beginTx(false);
		try {
			return H2Store.run(conn -> {
				int count = 0;
				for (Object id : ids) {
					Object k = key(e, id);
					for (FieldDef f : e.getEntries()) {
						execute(conn, "DELETE FROM " + f.entry.table + " WHERE " + EntityDef.PARENT_COLUMN + " = ?", k);
					}
					count += execute(conn, "DELETE FROM " + e.table + " WHERE " + e.pk.column + " = ?", k);
				}
				return count;
			});
		} catch (RuntimeException ex) {
			tx.markRollback();
			throw ex;
		} finally {
			tx.end();
		}
	}
}
