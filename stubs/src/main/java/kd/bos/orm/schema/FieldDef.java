// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

/**
 * A field of an entity in the schema: its name, column, type (id, text, combo, long, int, decimal,
 * bool, date, datetime, locale, ref, user, org, currency or entry) and, for a reference, the entity
 * it refers to; an entry field holds the entry's own entity.
 */
public final class FieldDef {
	final String name;
	final String column;
	final String type;
	final String ref;
	final boolean pk;
	EntityDef entry;

	FieldDef(String name, String column, String type, String ref, boolean pk) {
		this.name = name;
		this.column = column;
		this.type = type;
		this.ref = ref;
		this.pk = pk;
	}

	/** A reference field (type ref, user, org or currency). */
	public boolean isRef() {
		return ref != null && !isEntry();
	}

	public boolean isEntry() {
		return "entry".equals(type);
	}

	public boolean isLocale() {
		return "locale".equals(type);
	}

	/** The column holding every language of a multi-language field, as JSON. */
	public String getLocaleColumn() {
		return column + "_ml";
	}

	/** The Java type of the field's value (a reference: the referenced entity's key). */
	public Class<?> javaType() {
		switch (type) {
			case "long":
				return Long.class;
			case "int":
				return Integer.class;
			case "decimal":
				return java.math.BigDecimal.class;
			case "bool":
				return Boolean.class;
			case "date":
			case "datetime":
				return java.util.Date.class;
			case "id":
				return Long.class;
			default:
				return String.class;
		}
	}
}
