// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Locale;

/**
 * The type of a field. Each type converts a value to its Java class (convertValue); null stays null.
 */
public enum DataType {

    StringType("String"),
    IntegerType("Integer"),
    LongType("Long"),
    DoubleType("Double"),
    BigDecimalType("BigDecimal"),
    BooleanType("Boolean"),
    DateType("Date"),
    TimestampType("Timestamp"),
    AnyType("Any"),
    NullType("Null"),
    UnknownType("Unknown");

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private final String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Object convertValue(DataType type, Object value) {
        return type == null ? value : type.convertValue(value);
    }

    public Object convertValue(Object value) {
        if (value == null) {
            return null;
        }
        try {
            switch (this) {
                case StringType:
                    return toStringValue(value);
                case IntegerType:
                    return toInteger(value);
                case LongType:
                    return toLong(value);
                case DoubleType:
                    return toDouble(value);
                case BigDecimalType:
                    return toBigDecimal(value);
                case BooleanType:
                    return toBoolean(value);
                case DateType:
                    return toDate(value);
                case TimestampType:
                    Date date = toDate(value);
                    return date == null || date instanceof Timestamp ? date : new Timestamp(date.getTime());
                default:
                    return value;
            }
        } catch (NumberFormatException | ArithmeticException e) {
            throw new AlgoException(String.format("Cannot convert '%s' to %s.", value, name), e);
        }
    }

    private static String toStringValue(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return value.toString();
    }

    private static String text(Object value) {
        String s = value.toString().trim();
        return s.isEmpty() ? null : s;
    }

    private static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        Long l = toLong(value);
        return l == null ? null : Math.toIntExact(l);
    }

    private static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        BigDecimal n = toBigDecimal(value);
        return n == null ? null : n.longValue();
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal n = toBigDecimal(value);
        return n == null ? null : n.doubleValue();
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = text(value);
        return s == null ? null : new BigDecimal(s);
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return toBigDecimal(value).signum() != 0;
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        switch (s.toLowerCase(Locale.ROOT)) {
            case "true":
            case "1":
                return Boolean.TRUE;
            case "false":
            case "0":
                return Boolean.FALSE;
            default:
                throw new AlgoException(String.format("Cannot convert '%s' to Boolean.", value));
        }
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) value);
        }
        if (value instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) value);
        }
        if (value instanceof java.time.Instant) {
            return Date.from((java.time.Instant) value);
        }
        if (value instanceof java.time.ZonedDateTime) {
            return Date.from(((java.time.ZonedDateTime) value).toInstant());
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date date = format.parse(s, pos);
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        throw new AlgoException(String.format("Cannot convert '%s' to Date.", value));
    }
}
