// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Turns a filter condition into a QFilter on an entity. Rows are joined by their logic, AND before
 * OR, brackets grouping. Each row compares its field by its compare type (see FilterMetadata); the
 * row values are converted to the field's type (dates, numbers, booleans) when the entity has the
 * field. Several values of "=" and "<>" give "in" and "not in", of the other types one condition
 * per value joined by OR ("not contains" by AND).
 */
public class FilterBuilder {

	private final MainEntityType entityType;
	private final FilterCondition condition;
	private QFilter qFilter;

	public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
		this.entityType = entityType;
		this.condition = condition;
	}

	/**
	 * Builds the filter; the flag is kept for the platform's signature and changes nothing here.
	 */
	public void buildFilter(boolean isSelectEntity) {
		List<Object> tokens = new ArrayList<>();
		List<SimpleFilterRow> rows = condition == null ? new ArrayList<>() : condition.getFilterRow();
		for (int i = 0; i < rows.size(); i++) {
			SimpleFilterRow row = rows.get(i);
			Node node = rowNode(row);
			if (node == null) {
				continue;
			}
			if (!tokens.isEmpty() && !(tokens.get(tokens.size() - 1) instanceof Character && (Character) tokens.get(tokens.size() - 1) == '(')) {
				tokens.add("1".equals(logicBefore(rows, i)) ? Op.OR : Op.AND);
			}
			for (int k = 0; k < count(row.getLeftBracket(), '('); k++) {
				tokens.add('(');
			}
			tokens.add(node);
			for (int k = 0; k < count(row.getRightBracket(), ')'); k++) {
				tokens.add(')');
			}
		}
		pos = 0;
		this.tokens = tokens;
		Node root = tokens.isEmpty() ? null : parseOr();
		qFilter = root == null ? null : render(root);
	}

	public QFilter getQFilter() {
		return qFilter;
	}

	// ---- rows to nodes ----

	private Node rowNode(SimpleFilterRow row) {
		if (row.getFieldName() == null || row.getFieldName().isEmpty()) {
			return null;
		}
		CompareType type = FilterMetadata.get().getCompareType(row.getCompareType());
		String cmp = type == null ? row.getCompareType() : type.getValue();
		if (cmp == null) {
			return null;
		}
		String field = row.getFieldName();
		Class<?> fieldType = fieldType(field);
		List<Object> values = new ArrayList<>();
		for (FilterValue v : row.getValue()) {
			if (v != null) {
				values.add(convert(v.getValue(), fieldType));
			}
		}
		Object first = values.isEmpty() ? null : values.get(0);
		switch (cmp) {
		case "is null":
			return Node.atom(new QFilter(field, "is null", null));
		case "is not null":
			return Node.atom(new QFilter(field, "is not null", null));
		case "today":
			return dayNode(field, new Date(), false);
		case "on":
		case "not on": {
			List<Node> parts = new ArrayList<>();
			for (Object v : values) {
				Date d = v instanceof Date ? (Date) v : convertDate(v);
				if (d != null) {
					parts.add(dayNode(field, d, "not on".equals(cmp)));
				}
			}
			return join(parts, "not on".equals(cmp) ? Op.AND : Op.OR);
		}
		case "=":
		case "<>":
			if (values.size() > 1) {
				return Node.atom(new QFilter(field, "=".equals(cmp) ? "in" : "not in", values));
			}
			return Node.atom(new QFilter(field, cmp, first));
		case "contains":
		case "not contains":
		case "starts with":
		case "ends with": {
			List<Node> parts = new ArrayList<>();
			for (Object v : values) {
				String text = v == null ? "" : v.toString();
				String pattern = "starts with".equals(cmp) ? text + "%" : "ends with".equals(cmp) ? "%" + text : "%" + text + "%";
				parts.add(Node.atom(new QFilter(field, "not contains".equals(cmp) ? "not like" : "like", pattern)));
			}
			return join(parts, "not contains".equals(cmp) ? Op.AND : Op.OR);
		}
		default: {
			List<Node> parts = new ArrayList<>();
			for (Object v : values) {
				parts.add(Node.atom(new QFilter(field, cmp, v)));
			}
			if (parts.isEmpty()) {
				parts.add(Node.atom(new QFilter(field, cmp, null)));
			}
			return join(parts, Op.OR);
		}
		}
	}

	private static String logicBefore(List<SimpleFilterRow> rows, int i) {
		for (int k = i - 1; k >= 0; k--) {
			if (rows.get(k).getFieldName() != null && !rows.get(k).getFieldName().isEmpty()) {
				return rows.get(k).getLogic();
			}
		}
		return "0";
	}

	private static int count(String text, char c) {
		int n = 0;
		if (text != null) {
			for (char x : text.toCharArray()) {
				if (x == c) {
					n++;
				}
			}
		}
		return n;
	}

	private static Node join(List<Node> parts, Op op) {
		if (parts.isEmpty()) {
			return null;
		}
		if (parts.size() == 1) {
			return parts.get(0);
		}
		return Node.of(op, parts);
	}

	private static Node dayNode(String field, Date day, boolean not) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date start = c.getTime();
		c.add(Calendar.DAY_OF_MONTH, 1);
		Date next = c.getTime();
		List<Node> parts = new ArrayList<>();
		parts.add(Node.atom(new QFilter(field, not ? "<" : ">=", start)));
		parts.add(Node.atom(new QFilter(field, not ? ">=" : "<", next)));
		return Node.of(not ? Op.OR : Op.AND, parts);
	}

	private Class<?> fieldType(String field) {
		if (entityType == null || field.contains(".")) {
			return null;
		}
		IDataEntityProperty property = entityType.getProperty(field);
		return property == null ? null : property.getPropertyType();
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type == null) {
			return value;
		}
		String text = value.toString().trim();
		if (Date.class.isAssignableFrom(type)) {
			Date d = convertDate(value);
			return d == null ? value : d;
		}
		if (value instanceof String && text.isEmpty()) {
			return value;
		}
		try {
			if (type == Long.class || type == long.class || type == Integer.class || type == int.class) {
				return Long.valueOf(text);
			}
			if (Number.class.isAssignableFrom(type) || type.isPrimitive() && type != boolean.class) {
				return new BigDecimal(text);
			}
		} catch (NumberFormatException e) {
			return value;
		}
		if (type == Boolean.class || type == boolean.class) {
			return "1".equals(text) || Boolean.parseBoolean(text);
		}
		return value;
	}

	private static Date convertDate(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		if (value == null) {
			return null;
		}
		String text = value.toString().trim();
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	// ---- parsing: or-expression of and-terms of rows or bracketed expressions ----

	private List<Object> tokens;
	private int pos;

	private Node parseOr() {
		List<Node> parts = new ArrayList<>();
		Node first = parseAnd();
		if (first != null) {
			parts.add(first);
		}
		while (pos < tokens.size() && tokens.get(pos) == Op.OR) {
			pos++;
			Node next = parseAnd();
			if (next != null) {
				parts.add(next);
			}
		}
		return join(parts, Op.OR);
	}

	private Node parseAnd() {
		List<Node> parts = new ArrayList<>();
		Node first = parseFactor();
		if (first != null) {
			parts.add(first);
		}
		while (pos < tokens.size() && tokens.get(pos) == Op.AND) {
			pos++;
			Node next = parseFactor();
			if (next != null) {
				parts.add(next);
			}
		}
		return join(parts, Op.AND);
	}

	private Node parseFactor() {
		while (pos < tokens.size() && Character.valueOf(')').equals(tokens.get(pos))) {
			pos++;
		}
		if (pos >= tokens.size()) {
			return null;
		}
		Object token = tokens.get(pos);
		if (Character.valueOf('(').equals(token)) {
			pos++;
			Node inner = parseOr();
			if (pos < tokens.size() && Character.valueOf(')').equals(tokens.get(pos))) {
				pos++;
			}
			return inner;
		}
		if (token instanceof Node) {
			pos++;
			while (pos < tokens.size() && Character.valueOf(')').equals(tokens.get(pos)) && !insideBracket()) {
				pos++;
			}
			return (Node) token;
		}
		return null;
	}

	private boolean insideBracket() {
		int depth = 0;
		for (int i = 0; i < pos; i++) {
			Object t = tokens.get(i);
			if (Character.valueOf('(').equals(t)) {
				depth++;
			} else if (Character.valueOf(')').equals(t)) {
				depth--;
			}
		}
		return depth > 0;
	}

	// ---- rendering: a QFilter's nests follow AND-before-OR precedence ----

	private static QFilter render(Node node) {
		if (node.op == null) {
			return node.filter.copy();
		}
		List<Node> children = flatten(node);
		if (node.op == Op.OR) {
			QFilter result = render(children.get(0));
			for (int i = 1; i < children.size(); i++) {
				result.or(render(children.get(i)));
			}
			return result;
		}
		int receiver = -1;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).op != Op.OR) {
				receiver = i;
				break;
			}
		}
		if (receiver < 0) {
			// every part is an OR: (a or b) and rest == (a and rest) or (b and rest)
			List<Node> rest = new ArrayList<>(children.subList(1, children.size()));
			List<Node> alternatives = new ArrayList<>();
			for (Node alternative : flatten(children.get(0))) {
				List<Node> parts = new ArrayList<>();
				parts.add(alternative);
				parts.addAll(rest);
				alternatives.add(Node.of(Op.AND, parts));
			}
			return render(Node.of(Op.OR, alternatives));
		}
		QFilter result = render(children.get(receiver));
		for (int i = 0; i < children.size(); i++) {
			if (i != receiver) {
				result.and(render(children.get(i)));
			}
		}
		return result;
	}

	private static List<Node> flatten(Node node) {
		List<Node> list = new ArrayList<>();
		for (Node child : node.children) {
			if (child.op == node.op) {
				list.addAll(flatten(child));
			} else {
				list.add(child);
			}
		}
		return list;
	}

	private enum Op {
		AND, OR
	}

	private static final class Node {
		private Op op;
		private QFilter filter;
		private List<Node> children = new ArrayList<>();

		static Node atom(QFilter filter) {
			Node n = new Node();
			n.filter = filter;
			return n;
		}

		static Node of(Op op, List<Node> children) {
			Node n = new Node();
			n.op = op;
			n.children = new ArrayList<>(children);
			return n;
		}
	}
}
