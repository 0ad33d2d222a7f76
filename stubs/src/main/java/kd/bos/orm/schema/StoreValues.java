// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.db.H2Store;

/** Converts values between a field's Java form and its column in the store. */
public final class StoreValues {

	private StoreValues() {
	}

	/** A value as its column holds it: booleans as '1'/'0', references as the key, dates as timestamps. */
	public static Object toColumn(FieldDef field, Object v) {
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		if (v instanceof ILocaleString) {
			v = ((ILocaleString) v).getLocaleValue();
		}
		if (field == null || v == null) {
			return H2Store.toJdbc(v);
		}
		String type = field.isRef() ? "ref" : field.type;
		switch (type) {
			case "bool":
				if (v instanceof Boolean) {
					return (Boolean) v ? "1" : "0";
				}
				if (v instanceof Number) {
					return ((Number) v).intValue() != 0 ? "1" : "0";
				}
				String s = v.toString().trim();
				if ("true".equalsIgnoreCase(s)) {
					return "1";
				}
				if ("false".equalsIgnoreCase(s) || s.isEmpty()) {
					return "0";
				}
				return s;
			case "date":
			case "datetime":
				if (v instanceof Number) {
					return new Timestamp(((Number) v).longValue());
				}
				return H2Store.toJdbc(v);
			default:
				return H2Store.toJdbc(v);
		}
	}

	/** A column value as the field's Java type (javaType: the type the reader wants). */
	public static Object fromColumn(FieldDef field, Class<?> javaType, Object raw) throws java.sql.SQLException {
		if (raw instanceof java.sql.Clob) {
			java.sql.Clob c = (java.sql.Clob) raw;
			raw = c.getSubString(1, (int) c.length());
		}
		if (javaType == Boolean.class) {
			if (raw == null) {
				return Boolean.FALSE;
			}
			if (raw instanceof Boolean) {
				return raw;
			}
			String s = raw.toString().trim();
			return "1".equals(s) || "true".equalsIgnoreCase(s);
		}
		if (raw == null) {
			return null;
		}
		if (javaType == Long.class) {
			return raw instanceof Number ? ((Number) raw).longValue() : Long.valueOf(raw.toString().trim());
		}
		if (javaType == Integer.class) {
			return raw instanceof Number ? ((Number) raw).intValue() : Integer.valueOf(raw.toString().trim());
		}
		if (javaType == BigDecimal.class) {
			return raw instanceof BigDecimal ? raw : new BigDecimal(raw.toString().trim());
		}
		if (javaType == Date.class) {
			if (raw instanceof Date) {
				return new Date(((Date) raw).getTime());
			}
			if (raw instanceof java.time.temporal.TemporalAccessor) {
				return Timestamp.valueOf(java.time.LocalDateTime.from((java.time.temporal.TemporalAccessor) raw));
			}
			return raw;
		}
		if (javaType == String.class) {
			return raw.toString();
		}
		return raw;
	}
}
