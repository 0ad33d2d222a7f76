// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An entity of the schema: its name, kind (main, basedata, bill), table, DB route and fields. An
 * entry is an entity of its own whose rows hang on the parent's key (column fid) in order (fseq).
 */
public final class EntityDef {
	public static final String PARENT_COLUMN = "fid";
	public static final String SEQ_COLUMN = "fseq";

	final String name;
	final String kind;
	final String table;
	final String dbRoute;
	final String displayName;
	final EntityDef parent;
	final Map<String, FieldDef> fields = new LinkedHashMap<>();
	FieldDef pk;

	EntityDef(String name, String kind, String table, String dbRoute, String displayName, EntityDef parent) {
		this.name = name;
		this.kind = kind;
		this.table = table;
		this.dbRoute = dbRoute;
		this.displayName = displayName;
		this.parent = parent;
	}

	void add(FieldDef f) {
		fields.put(f.name.toLowerCase(Locale.ROOT), f);
		if (f.pk) {
			pk = f;
		}
	}

	/** An entry: its rows hang on a parent entity's rows. */
	public boolean isEntry() {
		return parent != null;
	}

	/** The field of that name, ignoring case; null when there is none. */
	public FieldDef field(String name) {
		return name == null ? null : fields.get(name.toLowerCase(Locale.ROOT));
	}

	/** The stored fields: all but the entries. */
	public List<FieldDef> getColumns() {
		List<FieldDef> list = new ArrayList<>();
		for (FieldDef f : fields.values()) {
			if (!f.isEntry()) {
				list.add(f);
			}
		}
		return list;
	}

	public List<FieldDef> getEntries() {
		List<FieldDef> list = new ArrayList<>();
		for (FieldDef f : fields.values()) {
			if (f.isEntry()) {
				list.add(f);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return name;
	}
}
