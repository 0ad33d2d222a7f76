// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The entity metadata of the stand-in, read once from the plain schema file that ships with the
 * main code (classpath resource {@value #RESOURCE}):
 *
 * <pre>
 * { "apps": [ {"id": "..", "number": "epbs", "name": "..", "cloud": "EPM"} ],
 *   "entities": [ {"name": "epbs_model", "kind": "basedata", "table": "t_epbs_model", "dbRoute": "epm",
 *                  "displayName": "..", "pk": "long",
 *                  "fields": {"number": "text", "name": "locale", "model": "ref:epbs_model",
 *                             "fieldSize": {"type": "int", "column": "ffieldsize"},
 *                             "entryentity": {"type": "entry", "table": "t_x_entry", "fields": {..}}}} ] }
 * </pre>
 *
 * Every entity has the key field "id" (column fid; in an entry fentryid, beside fid of the parent
 * and fseq). A field's column is "f" + its name unless given. Types: text, combo, long, int,
 * decimal, bool, date, datetime, locale (multi-language text), ref:&lt;entity&gt;, user, org,
 * currency and entry.
 */
public final class EntitySchema {
	public static final String RESOURCE = "epbs-entity-schema.json";

	private static volatile EntitySchema instance;

	private final Map<String, EntityDef> entities = new LinkedHashMap<>();
	private final List<Map<String, Object>> apps = new ArrayList<>();

	private EntitySchema() {
	}

	public static EntitySchema get() {
		if (instance == null) {
			synchronized (EntitySchema.class) {
				if (instance == null) {
					instance = read();
				}
			}
		}
		return instance;
	}

	/** The entity of that name, ignoring case; null when the schema has none. */
	public EntityDef find(String name) {
		return name == null ? null : entities.get(name.toLowerCase(Locale.ROOT));
	}

	public Collection<EntityDef> getEntities() {
		return Collections.unmodifiableCollection(entities.values());
	}

	/** The apps of the schema, each a map of id, number, name and cloud. */
	public List<Map<String, Object>> getApps() {
		return Collections.unmodifiableList(apps);
	}

	private static EntitySchema read() {
		EntitySchema schema = new EntitySchema();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = EntitySchema.class.getClassLoader();
		}
		try (InputStream in = cl.getResourceAsStream(RESOURCE)) {
			if (in == null) {
				return schema;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			JSONObject root = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
			JSONArray apps = root.getJSONArray("apps");
			if (apps != null) {
				for (int i = 0; i < apps.size(); i++) {
					schema.apps.add(apps.getJSONObject(i));
				}
			}
			JSONArray list = root.getJSONArray("entities");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					EntityDef e = entity(list.getJSONObject(i), null);
					schema.entities.put(e.name.toLowerCase(Locale.ROOT), e);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
		return schema;
	}

	private static EntityDef entity(JSONObject o, EntityDef parent) {
		String name = o.getString("name");
		String table = o.getString("table");
		if (table == null) {
			table = "t_" + name;
		}
		String route = o.getString("dbRoute");
		if (route == null && parent != null) {
			route = parent.dbRoute;
		}
		EntityDef e = new EntityDef(name, o.getString("kind") == null ? (parent == null ? "main" : "entry") : o.getString("kind"),
				table, route, o.getString("displayName"), parent);
		String pkType = "text".equals(o.getString("pk")) ? "text" : "id";
		e.add(new FieldDef("id", parent == null ? "fid" : "fentryid", pkType, null, true));
		JSONObject fields = o.getJSONObject("fields");
		if (fields != null) {
			for (Map.Entry<String, Object> f : fields.entrySet()) {
				e.add(field(e, f.getKey(), f.getValue()));
			}
		}
		return e;
	}

	private static FieldDef field(EntityDef owner, String name, Object spec) {
		String type;
		String column = null;
		String ref = null;
		JSONObject o = null;
		if (spec instanceof JSONObject) {
			o = (JSONObject) spec;
			type = o.getString("type");
			column = o.getString("column");
			ref = o.getString("ref");
		} else {
			type = String.valueOf(spec);
		}
		if (type.startsWith("ref:")) {
			ref = type.substring(4);
			type = "ref";
		} else if ("user".equals(type)) {
			ref = "bos_user";
		} else if ("org".equals(type)) {
			ref = "bos_org";
		} else if ("currency".equals(type)) {
			ref = "bd_currency";
		}
		if (column == null) {
			column = "f" + name.toLowerCase(Locale.ROOT);
		}
		FieldDef f = new FieldDef(name, column, type, ref, false);
		if ("entry".equals(type)) {
			JSONObject entry = new JSONObject(true);
			entry.put("name", name);
			entry.put("table", o == null || o.getString("table") == null ? owner.table + "_" + name : o.getString("table"));
			entry.put("fields", o == null ? null : o.getJSONObject("fields"));
			f.entry = entity(entry, owner);
		}
		return f;
	}

	/** Creates the table of every entity and entry that does not exist yet. */
	public void createTables(Connection conn) throws SQLException {
		try (Statement st = conn.createStatement()) {
			for (EntityDef e : entities.values()) {
				createTable(st, e);
			}
		}
	}

	private void createTable(Statement st, EntityDef e) throws SQLException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.table).append(" (");
		sql.append(e.pk.column).append("text".equals(e.pk.type) ? " VARCHAR(64)" : " BIGINT").append(" NOT NULL PRIMARY KEY");
		if (e.isEntry()) {
			sql.append(", ").append(EntityDef.PARENT_COLUMN).append(" BIGINT DEFAULT 0 NOT NULL");
			sql.append(", ").append(EntityDef.SEQ_COLUMN).append(" INT DEFAULT 0 NOT NULL");
		}
		for (FieldDef f : e.getColumns()) {
			if (f.pk) {
				continue;
			}
			sql.append(", ").append(f.column).append(' ').append(sqlType(f));
			if (f.isLocale()) {
				sql.append(", ").append(f.getLocaleColumn()).append(" VARCHAR");
			}
		}
		sql.append(')');
		st.execute(sql.toString());
		if (e.isEntry()) {
			st.execute("CREATE INDEX IF NOT EXISTS idx_" + e.table + "_fid ON " + e.table + " (" + EntityDef.PARENT_COLUMN + ")");
		}
		for (FieldDef f : e.getEntries()) {
			createTable(st, f.entry);
		}
	}

	private String sqlType(FieldDef f) {
		if (f.isRef()) {
			EntityDef target = find(f.ref);
			return target != null && "text".equals(target.pk.type) ? "VARCHAR(64)" : "BIGINT DEFAULT 0";
		}
		switch (f.type) {
			case "long":
				return "BIGINT DEFAULT 0";
			case "int":
				return "INT DEFAULT 0";
			case "decimal":
				return "DECIMAL(38,10) DEFAULT 0";
			case "bool":
				return "CHAR(1) DEFAULT '0'";
			case "date":
			case "datetime":
				return "TIMESTAMP";
			default:
				return "VARCHAR";
		}
	}
}
