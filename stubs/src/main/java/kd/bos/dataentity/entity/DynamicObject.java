// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A data object: values by property name under its DynamicObjectType. A value never set reads as
 * the property's default (0 for numbers, false for booleans, an empty collection for entries).
 */
public class DynamicObject extends DataEntityBase {

	private static final long serialVersionUID = 1L;

	private DynamicObjectType dt;
	private final Map<String, Object> values = new HashMap<>();
	private transient Object parent;

	public DynamicObject(DynamicObjectType dt) {
		this.dt = dt;
	}

	@Override
	public DynamicObjectType getDataEntityType() {
		return dt;
	}

	public DynamicObjectType getDynamicObjectType() {
		return dt;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	@Override
	public Object getPkValue() {
		ISimpleProperty pk = dt == null ? null : dt.getPrimaryKey();
		return pk == null ? null : get(pk);
	}

	private IDataEntityProperty property(String name) {
		IDataEntityProperty p = dt == null ? null : dt.getProperties().get(name);
		if (p == null) {
			throw new IllegalArgumentException(String.format("实体类型%s中不存在名为%s的属性",
					dt == null ? "" : dt.getName(), name));
		}
		return p;
	}

	/**
	 * By property name; "a.b" reads b of the object held in a when the type has no property "a.b".
	 */
	public Object get(String name) {
		IDataEntityProperty p = dt == null ? null : dt.getProperties().get(name);
		if (p == null) {
			int dot = name == null ? -1 : name.indexOf('.');
			if (dot > 0 && dt.getProperties().containsKey(name.substring(0, dot))) {
				Object head = get(name.substring(0, dot));
				if (head == null) {
					return null;
				}
				if (head instanceof DynamicObject) {
					return ((DynamicObject) head).get(name.substring(dot + 1));
				}
			}
			p = property(name);
		}
		return get(p);
	}

	public Object get(IDataEntityProperty property) {
		String name = property.getName();
		if (values.containsKey(name)) {
			return values.get(name);
		}
		if (property instanceof ICollectionProperty) {
			DynamicObjectCollection rows = new DynamicObjectCollection(
					(DynamicObjectType) ((ICollectionProperty) property).getItemType(), this);
			values.put(name, rows);
			return rows;
		}
		Class<?> type = property.getPropertyType();
		if (LocaleString.class.isAssignableFrom(type)) {
			OrmLocaleValue v = new OrmLocaleValue();
			values.put(name, v);
			return v;
		}
		return defaultValue(type);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == Long.class || type == long.class) {
			return 0L;
		}
		if (type == Integer.class || type == int.class) {
			return 0;
		}
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == BigDecimal.class) {
			return BigDecimal.ZERO;
		}
		return null;
	}

	public void set(String name, Object value) {
		set(property(name), value);
	}

	/**
	 * A text set on a multi-language property becomes its value in the current language. Setting a
	 * reference also sets the property that keeps its id, when the type has one.
	 */
	public void set(IDataEntityProperty property, Object value) {
		String name = property.getName();
		Class<?> type = property.getPropertyType();
		if (OrmLocaleValue.class.isAssignableFrom(type) && value != null && !(value instanceof OrmLocaleValue)) {
			OrmLocaleValue v = new OrmLocaleValue();
			if (value instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					v.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
				}
			} else {
				Object old = values.get(name);
				if (old instanceof OrmLocaleValue) {
					v.putAll((OrmLocaleValue) old);
				}
				v.setLocaleValue(value.toString());
			}
			value = v;
		}
		if (value instanceof DynamicObjectCollection && ((DynamicObjectCollection) value).getParent() == null) {
			((DynamicObjectCollection) value).setParent(this);
		}
		values.put(name, value);
		if (property instanceof DynamicComplexProperty) {
			String refName = ((DynamicComplexProperty) property).getRefIdPropName();
			if (refName != null && !refName.equals(name) && dt.getProperties().containsKey(refName)) {
				if (value instanceof DynamicObject) {
					values.put(refName, ((DynamicObject) value).getPkValue());
				} else {
					values.remove(refName);
				}
			}
		}
	}

	public boolean containsProperty(String name) {
		return dt != null && dt.getProperties().containsKey(name);
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public long getLong(String name) {
		return toLong(get(name), name);
	}

	public int getInt(String name) {
		return (int) toLong(get(name), name);
	}

	public boolean getBoolean(String name) {
		Object v = get(name);
		if (v == null) {
			return false;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).intValue() != 0;
		}
		String s = v.toString().trim();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public BigDecimal getBigDecimal(String name) {
		Object v = get(name);
		if (v == null || v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof BigInteger) {
			return new BigDecimal((BigInteger) v);
		}
		if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
			return BigDecimal.valueOf(((Number) v).longValue());
		}
		if (v instanceof Number) {
			return BigDecimal.valueOf(((Number) v).doubleValue());
		}
		String s = v.toString().trim();
		return s.isEmpty() ? null : new BigDecimal(s);
	}

	public Date getDate(String name) {
		Object v = get(name);
		if (v == null || v instanceof Date) {
			return (Date) v;
		}
		if (v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		throw new ClassCastException(name + ": " + v.getClass().getName() + " is not a date");
	}

	public LocaleString getLocaleString(String name) {
		Object v = get(name);
		if (v == null || v instanceof LocaleString) {
			return (LocaleString) v;
		}
		if (v instanceof Map) {
			LocaleString ls = new LocaleString();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				ls.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
			}
			return ls;
		}
		return new LocaleString(v.toString());
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(IDataEntityProperty property) {
		return (DynamicObjectCollection) get(property);
	}

	private static long toLong(Object v, String name) {
		if (v == null) {
			return 0L;
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? 1L : 0L;
		}
		if (v instanceof DynamicObject) {
			return toLong(((DynamicObject) v).getPkValue(), name);
		}
		String s = v.toString().trim();
		if (s.isEmpty()) {
			return 0L;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return new BigDecimal(s).longValue();
		}
	}

	@Override
	public String toString() {
		return (dt == null ? "" : dt.getName()) + values;
	}
}
