// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterUtil;

/**
 * Turns property paths, QFilters and an order by of one entity into SQL over the store: "a.b"
 * goes through the reference (or entry) a with a left join; the root table is t0.
 */
public final class QueryPlan {
	static final ErrorCode ORM_ERROR = new ErrorCode("bos.orm", "{0}");

	private final EntitySchema schema;
	private final EntityDef root;
	private final Map<String, String> joinAlias = new LinkedHashMap<>();
	private final List<String> joins = new ArrayList<>();
	private final List<Object> params = new ArrayList<>();
	private final Map<String, String> selectAlias = new LinkedHashMap<>();

	public QueryPlan(EntitySchema schema, EntityDef root) {
		this.schema = schema;
		this.root = root;
	}

	/** A resolved path: its SQL expression and the field it reads (null for key and sequence). */
	public static final class Column {
		final String sql;
		final FieldDef field;
		final Class<?> javaType;

		Column(String sql, FieldDef field, Class<?> javaType) {
			this.sql = sql;
			this.field = field;
			this.javaType = javaType;
		}
	}

	public static KDException error(String message) {
		return new KDException(ORM_ERROR, message);
	}

	/** Resolves a property path of the root entity, ignoring case, joining what it passes through. */
	public Column resolve(String path) {
		String[] segs = path.trim().split("\\.");
		EntityDef cur = root;
		String alias = "t0";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < segs.length; i++) {
			String seg = segs[i].trim();
			boolean last = i == segs.length - 1;
			key.append(i > 0 ? "." : "").append(seg.toLowerCase(Locale.ROOT));
			FieldDef f = cur.field(seg);
			if (f == null && cur.isEntry() && "seq".equalsIgnoreCase(seg) && last) {
				return new Column(alias + "." + EntityDef.SEQ_COLUMN, null, Integer.class);
			}
			if (f == null && seg.toLowerCase(Locale.ROOT).endsWith("_id") && last) {
				FieldDef ref = cur.field(seg.substring(0, seg.length() - 3));
				if (ref != null && ref.isRef()) {
					return new Column(alias + "." + ref.column, ref, refKeyType(ref));
				}
			}
			if (f == null) {
				throw error(String.format("实体%s中不存在属性%s", cur.name, path));
			}
			if (f.pk) {
				if (!last) {
					throw error(String.format("实体%s的属性路径%s无效", root.name, path));
				}
				return new Column(alias + "." + f.column, f, "text".equals(f.type) ? String.class : Long.class);
			}
			if (f.isEntry()) {
				alias = join(key.toString(), f.entry.table, alias + "." + cur.pk.column,
						EntityDef.PARENT_COLUMN);
				cur = f.entry;
				if (last) {
					return new Column(alias + "." + cur.pk.column, cur.pk, Long.class);
				}
				continue;
			}
			if (last) {
				return new Column(alias + "." + f.column, f, f.isRef() ? refKeyType(f) : f.javaType());
			}
			if (!f.isRef()) {
				throw error(String.format("实体%s的属性路径%s无效", root.name, path));
			}
			EntityDef target = schema.find(f.ref);
			if (target == null) {
				throw error(String.format("实体%s不存在", f.ref));
			}
			if (i == segs.length - 2 && target.pk.name.equalsIgnoreCase(segs[i + 1].trim())) {
				// "x.id" is the key the reference holds
				return new Column(alias + "." + f.column, f, refKeyType(f));
			}
			alias = join(key.toString(), target.table, alias + "." + f.column, target.pk.column);
			cur = target;
		}
		throw error(String.format("实体%s的属性路径%s无效", root.name, path));
	}

	Class<?> refKeyType(FieldDef ref) {
		EntityDef target = schema.find(ref.ref);
		return target != null && "text".equals(target.pk.type) ? String.class : Long.class;
	}

	private String join(String key, String table, String from, String toColumn) {
		String alias = joinAlias.get(key);
		if (alias == null) {
			alias = "t" + (joinAlias.size() + 1);
			joinAlias.put(key, alias);
			joins.add(" LEFT JOIN " + table + " " + alias + " ON " + alias + "." + toColumn + " = " + from);
		}
		return alias;
	}

	public String from() {
		StringBuilder s = new StringBuilder(" FROM ").append(root.table).append(" t0");
		for (String j : joins) {
			s.append(j);
		}
		return s.toString();
	}

	public List<Object> getParams() {
		return params;
	}

	/** " WHERE .." for the filters joined with AND, or "" with none; the values go to the parameters. */
	public String where(QFilter[] filters) {
		List<String> parts = new ArrayList<>();
		if (filters != null) {
			for (QFilter f : filters) {
				if (f != null) {
					parts.add(render(f));
				}
			}
		}
		return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
	}

	private String render(QFilter f) {
		List<QFilter.QFilterNest> nests = f.getNests(false);
		if (nests.isEmpty()) {
			return condition(f);
		}
		StringBuilder s = new StringBuilder("(").append(condition(f));
		for (QFilter.QFilterNest nest : nests) {
			s.append(nest.isAnd() ? " AND " : " OR ").append(render(nest.getFilter()));
		}
		return s.append(')').toString();
	}

	private String condition(QFilter f) {
		String property = f.getProperty() == null ? "" : f.getProperty().trim();
		String cp = f.getCP() == null ? "=" : f.getCP().trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
		String col;
		FieldDef field = null;
		if (property.matches("-?\\d+(\\.\\d+)?")) {
			col = property;
		} else {
			Column c = resolve(property);
			col = c.sql;
			field = c.field;
		}
		Object value = f.getValue();
		if (f.isExpressValue() && !"is null".equals(cp) && !"is not null".equals(cp)) {
			String v = String.valueOf(value).trim();
			String expr = v.matches("[A-Za-z_][A-Za-z0-9_.]*") ? resolve(v).sql : v;
			return col + " " + cp + " " + expr;
		}
		switch (cp) {
			case "=":
			case "==":
				if (value == null) {
					return isNull(col, field, true);
				}
				return col + " = " + param(field, value);
			case "!=":
			case "<>":
				if (value == null) {
					return isNull(col, field, false);
				}
				return "(" + col + " <> " + param(field, value) + " OR " + col + " IS NULL)";
			case ">":
			case ">=":
			case "<":
			case "<=":
				return col + " " + cp + " " + param(field, value);
			case "in":
			case "not in": {
				Object[] values = QFilterUtil.getWithoutDuplicateInValues(value);
				if (values.length == 0) {
					return "in".equals(cp) ? "1 = 0" : "1 = 1";
				}
				StringBuilder s = new StringBuilder(col).append("in".equals(cp) ? " IN (" : " NOT IN (");
				for (int i = 0; i < values.length; i++) {
					s.append(i > 0 ? "," : "").append(param(field, values[i]));
				}
				return s.append(')').toString();
			}
			case "like":
				return col + " LIKE " + param(null, value);
			case "not like":
				return "NOT (" + col + " LIKE " + param(null, value) + ")";
			case "ilike":
				return "LOWER(" + col + ") LIKE LOWER(" + param(null, value) + ")";
			case "is null":
				return isNull(col, field, true);
			case "is not null":
				return isNull(col, field, false);
			default:
				throw error("不支持的比较符：" + f.getCP());
		}
	}

	/** Empty text and a reference to nothing (0) count as null, as the host stores them so. */
	private String isNull(String col, FieldDef field, boolean isNull) {
		String empty;
		Class<?> type = field == null ? null : field.isRef() ? refKeyType(field) : field.javaType();
		if (field != null && field.isRef() && type == Long.class) {
			empty = col + " = 0";
		} else if (field != null && !field.pk && type == String.class) {
			empty = "TRIM(" + col + ") = ''";
		} else {
			return col + (isNull ? " IS NULL" : " IS NOT NULL");
		}
		return isNull ? "(" + col + " IS NULL OR " + empty + ")" : "(" + col + " IS NOT NULL AND NOT " + empty + ")";
	}

	private String param(FieldDef field, Object value) {
		params.add(StoreValues.toColumn(field, value));
		return "?";
	}

	/** Lets the order by name a selected column by its alias. */
	public void alias(String alias, Column column) {
		selectAlias.put(alias.toLowerCase(Locale.ROOT), column.sql);
	}

	/** " ORDER BY .." of "a desc, b" (paths or selected aliases) or "" for none. */
	public String orderBy(String orderBy) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return "";
		}
		List<String> parts = new ArrayList<>();
		for (String item : orderBy.split(",")) {
			String[] words = item.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			String dir = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? " DESC" : " ASC";
			String alias = selectAlias.get(words[0].toLowerCase(Locale.ROOT));
			parts.add((alias != null ? alias : resolve(words[0]).sql) + dir);
		}
		return parts.isEmpty() ? "" : " ORDER BY " + String.join(", ", parts);
	}

	/** The select items "path [as] alias" of a select text. */
	public static List<String[]> selectItems(String select) {
		List<String[]> items = new ArrayList<>();
		if (select == null) {
			return items;
		}
		for (String item : select.split(",")) {
			String t = item.trim();
			if (t.isEmpty()) {
				continue;
			}
			String[] words = t.split("\\s+");
			if (words.length >= 3 && "as".equalsIgnoreCase(words[words.length - 2])) {
				items.add(new String[] { words[0], words[words.length - 1] });
			} else if (words.length == 2) {
				items.add(new String[] { words[0], words[1] });
			} else {
				items.add(new String[] { words[0], words[0] });
			}
		}
		return items;
	}
}
