// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A filter condition "property cp value" with nested conditions joined by AND / OR.
 * The nests follow SQL precedence when rendered: "(a AND b OR c)".
 */
public class QFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String property;
	private String cp;
	private Object value;
	private boolean expressValue;
	private final List<QFilterNest> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this(property, cp, value, false);
	}

	public QFilter(String property, String cp, Object value, boolean isExpressValue) {
		this.property = property;
		this.cp = cp == null ? null : cp.trim();
		this.value = value;
		this.expressValue = isExpressValue;
	}

	public QFilter and(QFilter filter) {
		if (filter != null) {
			nests.add(new QFilterNest("AND", filter));
		}
		return this;
	}

	public QFilter or(QFilter filter) {
		if (filter != null) {
			nests.add(new QFilterNest("OR", filter));
		}
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter or(String property, String cp, Object value) {
		return or(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	public String getProperty() {
		return property;
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	public boolean isExpressValue() {
		return expressValue;
	}

	/** A filter holding a plain SQL join condition in its property; this stand-in builds none. */
	public boolean isJoinSQLFilter() {
		return false;
	}

	public void __setProperty(String property) {
		this.property = property;
	}

	public void __setCP(String cp) {
		this.cp = cp;
	}

	public void __setValue(Object value) {
		this.value = value;
	}

	/** The direct nests, or with recursive all nests below this filter, depth first. */
	public List<QFilterNest> getNests(boolean recursive) {
		List<QFilterNest> list = new ArrayList<>();
		for (QFilterNest nest : nests) {
			list.add(nest);
			if (recursive) {
				list.addAll(nest.getFilter().getNests(true));
			}
		}
		return list;
	}

	/** A deep copy: the nested filters are copied too. */
	public QFilter copy() {
		QFilter f = new QFilter(property, cp, copyValue(value), expressValue);
		for (QFilterNest nest : nests) {
			f.nests.add(new QFilterNest(nest.op, nest.filter.copy()));
		}
		return f;
	}

	private static Object copyValue(Object v) {
		if (v instanceof Collection) {
			return new ArrayList<>((Collection<?>) v);
		}
		if (v instanceof Object[]) {
			return ((Object[]) v).clone();
		}
		return v;
	}

	/** This filter's own condition, without the nests. */
	public String toCurrentString() {
		StringBuilder s = new StringBuilder();
		s.append(property).append(' ').append(cp);
		String lcp = cp == null ? "" : cp.toLowerCase(Locale.ROOT);
		if (lcp.equals("is null") || lcp.equals("is not null")) {
			return s.toString();
		}
		s.append(' ');
		if (expressValue) {
			s.append(value);
		} else if (lcp.equals("in") || lcp.equals("not in")) {
			s.append('(');
			int i = 0;
			for (Object o : QFilterUtil.getWithoutDuplicateInValues(value)) {
				if (i++ > 0) {
					s.append(',');
				}
				s.append(literal(o));
			}
			s.append(')');
		} else {
			s.append(literal(value));
		}
		return s.toString();
	}

	private static String literal(Object o) {
		if (o == null) {
			return "null";
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		if (o instanceof Date) {
			return "'" + new java.sql.Timestamp(((Date) o).getTime()) + "'";
		}
		return "'" + o.toString().replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		if (nests.isEmpty()) {
			return toCurrentString();
		}
		StringBuilder s = new StringBuilder("(");
		s.append(toCurrentString());
		for (QFilterNest nest : nests) {
			s.append(' ').append(nest.op).append(' ').append(nest.filter.toString());
		}
		return s.append(')').toString();
	}

	/** A JSON text that keeps the value types, read back by fromSerializedString. */
	public String toSerializedString() {
		return toJson().toJSONString();
	}

	public static QFilter fromSerializedString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		return fromJson(JSONObject.parseObject(text));
	}

	private JSONObject toJson() {
		JSONObject o = new JSONObject(true);
		o.put("property", property);
		o.put("cp", cp);
		o.put("value", typed(value));
		o.put("express", expressValue);
		JSONArray ns = new JSONArray();
		for (QFilterNest nest : nests) {
			JSONObject n = new JSONObject(true);
			n.put("op", nest.op);
			n.put("filter", nest.filter.toJson());
			ns.add(n);
		}
		o.put("nests", ns);
		return o;
	}

	private static QFilter fromJson(JSONObject o) {
		QFilter f = new QFilter(o.getString("property"), o.getString("cp"), untyped(o.getJSONObject("value")),
				o.getBooleanValue("express"));
		JSONArray ns = o.getJSONArray("nests");
		if (ns != null) {
			for (int i = 0; i < ns.size(); i++) {
				JSONObject n = ns.getJSONObject(i);
				f.nests.add(new QFilterNest(n.getString("op"), fromJson(n.getJSONObject("filter"))));
			}
		}
		return f;
	}

	private static JSONObject typed(Object v) {
		JSONObject o = new JSONObject(true);
		if (v == null) {
			o.put("t", "null");
		} else if (v instanceof Collection || v instanceof Object[]) {
			Collection<?> c = v instanceof Collection ? (Collection<?>) v : java.util.Arrays.asList((Object[]) v);
			JSONArray a = new JSONArray();
			for (Object e : c) {
				a.add(typed(e));
			}
			o.put("t", v instanceof java.util.Set ? "set" : "list");
			o.put("v", a);
		} else if (v instanceof Date) {
			o.put("t", "date");
			o.put("v", ((Date) v).getTime());
		} else {
			o.put("t", v.getClass().getSimpleName());
			o.put("v", v.toString());
		}
		return o;
	}

	private static Object untyped(JSONObject o) {
		if (o == null) {
			return null;
		}
		String t = o.getString("t");
		String v = o.getString("v");
		switch (t) {
			case "null":
				return null;
			case "list":
			case "set": {
				JSONArray a = o.getJSONArray("v");
				Collection<Object> c = "set".equals(t) ? new java.util.LinkedHashSet<>() : new ArrayList<>();
				for (int i = 0; i < a.size(); i++) {
					c.add(untyped(a.getJSONObject(i)));
				}
				return c;
			}
			case "date":
				return new Date(Long.parseLong(v));
			case "Long":
				return Long.valueOf(v);
			case "Integer":
				return Integer.valueOf(v);
			case "Short":
				return Short.valueOf(v);
			case "Byte":
				return Byte.valueOf(v);
			case "Double":
				return Double.valueOf(v);
			case "Float":
				return Float.valueOf(v);
			case "BigDecimal":
				return new BigDecimal(v);
			case "BigInteger":
				return new BigInteger(v);
			case "Boolean":
				return Boolean.valueOf(v);
			default:
				return v;
		}
	}

	/** One nested condition: the joining operator and the filter. */
	public static class QFilterNest implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String op;
		private final QFilter filter;

		QFilterNest(String op, QFilter filter) {
			this.op = op;
			this.filter = filter;
		}

		public String getOp() {
			return op;
		}

		public boolean isAnd() {
			return "AND".equalsIgnoreCase(op);
		}

		public QFilter getFilter() {
			return filter;
		}

		@Override
		public String toString() {
			return op + " " + filter;
		}
	}
}
