/*
 * Static helpers that coerce loosely typed values (null, numbers, booleans, byte arrays, character
 * data, dates) into double, long, int, String, boolean, Timestamp and BigDecimal, with lenient
 * defaults such as zero or null for missing input. Timestamp parsing picks a SimpleDateFormat
 * pattern from the separators in the text. toDate instead tries each entry of the shared
 * dateFormats table and keeps the first one that formats back to the same text. The remaining
 * helpers wrap throwables as unchecked exceptions, format dates, and join or repeat strings. Class
 * initialization builds ZERO through t's string path and measures each dateFormats entry once.
 */
package kd.epm.epbs.common.util;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class D {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Null gives 0.0 and any Number is widened with doubleValue. Character data goes through
     * Double.parseDouble, so an empty or non-numeric string throws NumberFormatException rather
     * than giving zero as l and i do. Any other type, including Boolean and Date, raises
     * IllegalArgumentException carrying the value's text.
     */
    public static double d(Object value) {
        if (value == null) {
            return 0.0;
        }

        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        if (value instanceof java.lang.CharSequence) {
            return Double.parseDouble(value.toString());
        }

        throw new IllegalArgumentException(String.valueOf(value));
    }

    /**
     * Null and blank text give 0, a Boolean gives 1 or 0, and a Date gives its epoch milliseconds.
     * Other Numbers are truncated by longValue, so 3.9 becomes 3. Strings must be plain integers
     * after trimming, so "true" or "3.5" throw NumberFormatException.
     */
    public static long l(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return (((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return Boolean.TRUE.equals(value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String stringValue = value.toString().trim();
        return toLongFromString(stringValue);
    }

    private static long toLongFromString(String stringValue) {
        if (stringValue.length() == 0) {
            return 0;
        }
        return Long.parseLong(stringValue);
    }

    /**
     * Same rules as l, except that Date is not special-cased and strings also accept "true" and
     * "false". A Long outside int range wraps through intValue, so 4294967297L gives 1.
     */
    public static int i(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return Boolean.TRUE.equals(value) ? 1 : 0;
        }
        String strValue = value.toString().trim();
        return toIntFromString(strValue);
    }

    private static int toIntFromString(String stringValue) {
        if (stringValue.length() == 0) {
            return 0;
        }
        if ("true".equalsIgnoreCase(stringValue)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(stringValue)) {
            return 0;
        }
        return Integer.parseInt(stringValue);
    }

    /**
     * Blank or whitespace-only text becomes null. A BigDecimal loses trailing zeros without
     * switching to exponent form: 1.500 gives "1.5", and 100 stays "100" although
     * stripTrailingZeros alone would give 1E+2.
     */
    public static String s(Object value) {
        if (value == null) {
            return null;
        }
        if(value instanceof BigDecimal) {
            return ((BigDecimal)value).stripTrailingZeros().toPlainString();
        }
        String t = value.toString();
        if (t == null) {
            return null;
        }
        t = t.trim();
        return t.length() == 0 ? null : t;
    }

    /**
     * The default applies whenever s yields null, which includes blank and whitespace-only text,
     * not just a null value.
     */
    public static String s(Object value, String defaultString) {
        String t = s(value);
        return t != null ? t : defaultString;
    }

    /**
     *
     * @param value
     *            需要判断的文本。 如果[value]为[false、0、no、off、n、f]等，则返回false；如果[value]为[true、1、yes、on、y、t]等，则返回true
     * @throws RuntimeException
     */
    public static boolean x(Object value) {
        // Numbers count as true when their double value is nonzero, so 0.0 is false and -1 is
        // true. Text is trimmed first. The English words in the javadoc, plus "failed", "ok" and
        // "success", match ignoring case, while "undefined", "disable", "enable" and the
        // ResManager words under keys D_1 to D_7 must match exactly. Text in neither list throws a
        // RuntimeException instead of defaulting to false.
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return ((Boolean)value);
        }
        if (value instanceof byte[]) {
            return bytesToBoolean((byte[]) value);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            return n.doubleValue() != 0;
        }
        String t = value.toString().trim();
        if (t.length() == 0) {
            return false;
        }
        if ("false".equalsIgnoreCase(t)
                || "0".equalsIgnoreCase(t)
                || "no".equalsIgnoreCase(t)
                || "off".equalsIgnoreCase(t)
                || "n".equalsIgnoreCase(t)
                || "f".equalsIgnoreCase(t)
                || "failed".equalsIgnoreCase(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("不同意", "D_1", "epm-epbs-common",
                        new Object[0]).equals(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("拒绝", "D_2", "epm-epbs-common",
                        new Object[0]).equals(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("驳回", "D_3", "epm-epbs-common",
                        new Object[0]).equals(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("否", "D_4", "epm-epbs-common",
                        new Object[0]).equals(t)
                || "undefined".equals(t)
                || "disable".equals(t)) {
            return false;
        }

        if ("true".equalsIgnoreCase(t)
                || "1".equalsIgnoreCase(t)
                || "yes".equalsIgnoreCase(t)
                || "on".equalsIgnoreCase(t)
                || "y".equalsIgnoreCase(t)
                || "t".equalsIgnoreCase(t)
                || "ok".equalsIgnoreCase(t)
                || "success".equalsIgnoreCase(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("同意", "D_5", "epm-epbs-common",
                        new Object[0]).equals(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("通过", "D_6", "epm-epbs-common",
                        new Object[0]).equals(t)
                || kd.bos.dataentity.resource.ResManager.loadKDString("是", "D_7", "epm-epbs-common",
                        new Object[0]).equals(t)
                || "enable".equals(t)) {
            return true;
        }

        throw new RuntimeException("invalid boolean string '" + t + "'.");
    }

    /**
     * 将长度为1的byte数组转换为boolean值。byte数组长度不为1时，抛出异常。 非0代表true
     * @throws IllegalArgumentException
     */
    private static boolean bytesToBoolean(byte[] bytes) {
        // Only a single-element array is accepted, with any nonzero byte meaning true; an empty or
        // longer array throws IllegalArgumentException with the text loaded under key D_8.
        if (bytes.length == 1) {
            return bytes[0] != 0;
        } else {
            throw new IllegalArgumentException(String.format(ResManager
                            .loadKDString("byte数组的长度不是1，不能转换为boolean值。",
                                    "D_8", "epm-epbs-common",
                                    new Object[0])));
        }
    }

    /**
     * Base instant for Double day counts in t, parsed with the yyyy-MM-dd pattern in the JVM
     * default time zone. It is built by calling t during class initialization, which works because
     * t's string path never reads ZERO; only the Double branch needs this field set first.
     */
    private static final Date ZERO = t("1899-12-30");

    /**
     * Converts by type: an existing Timestamp is returned as the same instance, Date and Long keep
     * their epoch milliseconds, and a Double counts days from ZERO. Any other type goes through
     * its text, so an Integer 5 becomes the digit string "5" and then 5 milliseconds. Null, blank
     * text, or a null toString give null.
     */
    @SuppressWarnings("deprecation")
    public static Timestamp t(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }

        if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }

        if (value instanceof Long) {
            return new Timestamp((Long) value);
        }
        // Days are scaled to milliseconds and any fraction of a millisecond is dropped by
        // longValue; 1.5 gives 129600000 ms after ZERO.
        if (value instanceof Double) {
            Double d = (Double)value;
            d = d * 86400000L;
            return new Timestamp(d.longValue() + ZERO.getTime());
        }

        String s0 = value.toString();
        if (s0 == null) {
            return null;
        }

        final String s = s0.trim();
        if (s.length() == 0) {
            return null;
        }

        // A digits-only string is taken as epoch milliseconds. A leading minus sign fails isLong
        // and ends up in getDateFormat, and values beyond Long.MAX_VALUE make Long.parseLong throw
        // NumberFormatException.
        if (isLong(s)) {
            return new Timestamp(Long.parseLong(s));
        }

        // Without a '.', the whole text is parsed with the pattern getDateFormat picks.
        // SimpleDateFormat is lenient by default, and a ParseException is rethrown unchecked
        // through e.
        int i = s.lastIndexOf('.');
        if (i < 0) {
            String format = getDateFormat(s);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                return new Timestamp(sdf.parse(s).getTime());
            } catch (ParseException ex) {
                throw e(ex);
            }
        }

        // With a '.', the text after the last dot is the fraction of a second and the part before
        // it selects the pattern.
        String s1 = s.substring(0, i);
        String s2 = s.substring(i + 1);

        final int len = s2.length();
        if (len > 9) {
            throw new RuntimeException(String.format(
                    ResManager.loadKDString("日期/时间小数位数超过9位，不支持输入的参数值：%s。",
                            "D_9", "epm-epbs-common", new Object[0]), s));
        }
        // The fraction is right-padded to nine digits so it reads as nanoseconds: "10:20:30.5"
        // gives "500000000", half a second. An empty fraction after a trailing dot gives zero, and
        // a non-digit fraction makes Integer.parseInt throw.
        s2 = s2 + "000000000".substring(0, 9 - len);

        String format = getDateFormat(s1);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Timestamp t;
        try {
            // The full text is parsed with a pattern built from s1, which has no fractional field,
            // so parsing stops at the dot; setNanos then supplies the whole sub-second part.
            t = new Timestamp(sdf.parse(s).getTime());
        } catch (ParseException ex) {
            throw e(ex);
        }
        t.setNanos(Integer.parseInt(s2));
        return t;
    }

    /**
     * Counts ':' occurrences, e.g. "10:20:30" gives 2; getDateFormat treats exactly two as having
     * a seconds field.
     */
    private static int colonCount(String s) {
        int i = s.indexOf(':');
        int n = 0;
        while (i >= 0) {
            n++;
            i = s.indexOf(':', i + 1);
        }
        return n;
    }

    /**
     * Picks a pattern from which separators occur after the first character, testing 'T', then a
     * space, then '/' or '-', then ':' in that order. Within the time part, a '.' selects
     * milliseconds, exactly two colons select seconds, and any other colon count falls back to
     * hours and minutes, so "10:20" gives HH:mm. Text with a space but neither '-' nor '/', or
     * with none of these separators, throws. Since t passes only the text before the last dot, the
     * .SSS patterns are reached from t only when an earlier dot remains.
     */
    public static String getDateFormat(String s) {
        String format = null;
        if (s.indexOf('T') > 0) {
            if (s.indexOf('.') > 0) {
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            } else if (colonCount(s) == 2) {
                format = "yyyy-MM-dd'T'HH:mm:ss";
            } else {
                format = "yyyy-MM-dd'T'HH:mm";
            }
        } else if (s.indexOf(' ') > 0) {
            if (s.indexOf('-') > 0) {
                if (s.indexOf('.') > 0) {
                    format = "yyyy-MM-dd HH:mm:ss.SSS";
                } else if (colonCount(s) == 2) {
                    format = "yyyy-MM-dd HH:mm:ss";
                } else {
                    format = "yyyy-MM-dd HH:mm";
                }
            } else if (s.indexOf('/') > 0) {
                if (s.indexOf('.') > 0) {
                    format = "yyyy/MM/dd HH:mm:ss.SSS";
                } else if (colonCount(s) == 2) {
                    format = "yyyy/MM/dd HH:mm:ss";
                } else {
                    format = "yyyy/MM/dd HH:mm";
                }
            }
        } else if (s.indexOf('/') > 0) {
            format = "yyyy/MM/dd";
        } else if (s.indexOf('-') > 0) {
            format = "yyyy-MM-dd";
        } else if (s.indexOf(':') > 0) {
            if (s.indexOf('.') > 0) {
                format = "HH:mm:ss.SSS";
            } else if (colonCount(s) == 2) {
                format = "HH:mm:ss";
            } else {
                format = "HH:mm";
            }
        }

        if (format != null) {
            return format;
        }
        throw new RuntimeException("illegal datetime format, s='" + s + "'.");
    }

    /**
     * 是否是日期类型
     */
    public static boolean isDateType(String text) {
        // True when toDate finds a dateFormats entry that parses the text and formats it back
        // identically. It never uses getDateFormat, so text that t accepts may still give false
        // here.
        return toDate(text) != null;
    }

    /**
     * True when every character is an ASCII digit. The empty string also gives true, while a sign,
     * space or dot gives false.
     */
    public static boolean isLong(String s) {
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Null, blank text and a lone "-" give BigDecimal.ZERO, and an existing BigDecimal is returned
     * as the same instance. Double goes through BigDecimal.valueOf, which uses Double.toString, so
     * 0.1 becomes exactly 0.1 rather than its binary expansion. Other types use their trimmed text
     * with every comma removed, so "1,234.50" becomes 1234.50; text that is still not a number
     * makes the constructor throw NumberFormatException.
     */
    public static BigDecimal n(Object x) {
        if (x == null) {
            return BigDecimal.ZERO;
        }

        if (x instanceof BigDecimal) {
            return (BigDecimal)x;
        }
        if (x instanceof Long) {
            return BigDecimal.valueOf((Long) x);
        }
        if (x instanceof Integer) {
            return BigDecimal.valueOf((int) x);
        }
        if (x instanceof Double) {
            return BigDecimal.valueOf((double) x);
        }
        // Float.toString keeps 0.1f as 0.1.
        if (x instanceof Float) {
            return new BigDecimal(x.toString());
        }
        if (x instanceof Boolean) {
            boolean b = (boolean) x;
            return b ? BigDecimal.ONE : BigDecimal.ZERO;
        }

        String s = x.toString().trim();
        if (s.length() == 0) {
            return BigDecimal.ZERO;
        }

        /* 如果含有逗号，则把逗号去掉 */
        if(s.indexOf(',') >= 0) {
            s=s.replaceAll(",", "");
        }

        if (s.equals("-")) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(s);
    }

    /**
     * Returns rather than throws, so callers write throw e(ex). A RuntimeException comes back
     * unchanged, an Error is thrown at once, and checked throwables are wrapped with their message
     * and the original as cause.
     */
    public static RuntimeException e(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t.getMessage(), t);
    }

    /**
     * Like e, but checked exceptions also come back unchanged; only a Throwable that is neither
     * Exception nor Error reaches e and is wrapped.
     */
    public static Exception e2(Throwable t) {
        if (t instanceof Exception) {
            return (Exception) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return e(t);
    }

    /**
     * Turns InterruptedException into an unchecked RuntimeException, so callers need no throws
     * clause.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null date gives an empty string. A new SimpleDateFormat with Locale.CHINA is built on
     * every call, so text fields such as month names use that locale and no formatter is shared
     * between threads. An invalid pattern throws IllegalArgumentException.
     */
    public static String format(Date date, String format) {
        if(date == null) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        return df.format(date);
    }


    /**
     * True for any Error, or for an exception whose own message contains "Java heap space" or the
     * StackOverflowError class name. Only the top-level message is checked, not the cause chain,
     * and a null message gives false.
     */
    public static boolean isError(Throwable err) {
        if (err == null) {
            return false;
        }
        if (err instanceof Error) {
            return true;
        }
        final String text = err.getMessage();
        if (text == null) {
            return false;
        }
        if (text.contains("Java heap space")) {
            return true;
        }
        if (text.contains("java.lang.StackOverflowError")) {
            return true;
        }
        return false;
    }

    /**
     * Values StringUtils.isEmpty accepts come back unchanged. Otherwise only the first character
     * is upper-cased with Locale.ROOT, so "abc" gives "Abc" and the rest keeps its case.
     */
    public static String upperFirst(String s) {
        if (StringUtils.isEmpty(s)) {
            return s;
        }
        if (s.length() < 2) {
            return s.toUpperCase(Locale.ROOT);
        }
        return String.valueOf(s.charAt(0)).toUpperCase(Locale.ROOT)
                + s.substring(1);
    }

    /**
     * Returns true when the text is non-null and contains some character other than ASCII letters,
     * digits and underscores. So "ab-1" gives true, "ab_1" gives false, the empty string gives
     * true and null gives false.
     */
    public static boolean validityNumber(String number){
        String regex = "^[a-zA-Z0-9_]+$";
        return null != number && !number.matches(regex);
    }

    /**
     * Null or no arguments give null rather than an empty string. Null elements are appended as
     * the text "null", so join(",", "a", null) gives "a,null", and a single argument is returned
     * without any separator.
     */
    public static String join(String sep, String ... args){
        if(null==args || args.length==0)
            return null;
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<args.length;i++){
            if(i==0){
                sb.append(args[i]);
            }else {
                sb.append(sep).append(args[i]);
            }
        }
        return sb.toString();
    }

    /* 子串用sep来分隔，空串用指定字符串来代替 */
    public static String joinWithDefault(String sep, String def,String ... args){
        // Items StringUtils.isEmpty accepts are replaced by def before joining, so
        // joinWithDefault("-", "0", "a", "", "b") gives "a-0-b". As with join, no arguments give
        // null.
        if(null==args || args.length==0)
            return null;
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<args.length;i++){
            String item=args[i];
            if(StringUtils.isEmpty(item)){
                item=def;
            }
            if(i==0){
                sb.append(item);
            }else {
                sb.append(sep).append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Builds size question marks separated by commas, e.g. 3 gives "?,?,?". Zero or a negative
     * size gives an empty string, not null.
     */
    public static String joinAsk(int size){
        String sep=",";
        String mark="?";
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<size;i++){
            if(i==0){
                sb.append(mark);
            }else {
                sb.append(sep).append(mark);
            }
        }
        return sb.toString();
    }

    /* 重复多次 */
    public static String repeat(int times, String s,String sep){
        // Repeats s the given number of times with sep between copies, so repeat(3, "a", ",")
        // gives "a,a,a". Zero or fewer times gives an empty string.
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<times;i++){
            if(i==0) {
                sb.append(s);
            }else {
                sb.append(sep).append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Pairs a FastDateFormat with its pattern text, which toDate(text, format) matches on. It also
     * holds len, the length of one sample output, which toDate(text) compares against the input
     * length.
     */
    public static class KDDateFormat{
        FastDateFormat formatter;
        String format;
        int len;

        public KDDateFormat(FastDateFormat formatter,String format){
            this.formatter=formatter;
            this.format=format;
            // The length is measured on the current time when the entry is built, so for patterns
            // with month or weekday names it depends on the moment the class loads.
            len=formatter.format(new Date()).length();
        }

        public FastDateFormat getFormatter() {
            return formatter;
        }

        public String getFormat() {
            return format;
        }

        public int getLen() {
            return len;
        }
    }

    /**
     * Ordered table read by both toDate methods: toDate(text) keeps the first entry that
     * round-trips, and toDate(text, format) takes the first entry whose pattern text equals
     * format. All entries use the default time zone, and those built without a locale use the
     * default locale.
     */
    public static final KDDateFormat dateFormats[]=new KDDateFormat[] {
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS"),"yyyy-MM-dd HH:mm:ss.SSS"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.S"),"yyyy-MM-dd HH:mm:ss.S"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd"),"yyyy-MM-dd"),
            new KDDateFormat( FastDateFormat.getInstance("MM/dd/yyyy"),"MM/dd/yyyy"),
            new KDDateFormat( FastDateFormat.getInstance("dd-MM-yyyy"),"dd-MM-yyyy"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZ"),"yyyy-MM-dd'T'HH:mm:ssZ"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd'T'HH-mm-ss"),"yyyy-MM-dd'T'HH-mm-ss"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.ENGLISH),"yyyy-MM-dd'T'HH:mm:ssXXX"),
            new KDDateFormat( FastDateFormat.getInstance("yyyy'W'ww"),"yyyy'W'ww"),
            new KDDateFormat( FastDateFormat.getInstance("dd MMMM yyyy", java.util.Locale.ENGLISH),"dd MMMM yyyy"),
            new KDDateFormat( FastDateFormat.getInstance("EEE MMM dd HH:mm:ss zzz yyyy"),"EEE MMM dd HH:mm:ss zzz yyyy"),
            new KDDateFormat( FastDateFormat.getInstance("EEEE, dd MMMM yyyy HH:mm:ss", java.util.Locale.ENGLISH),"EEEE, dd MMMM yyyy HH:mm:ss"),
            new KDDateFormat( FastDateFormat.getInstance("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH),"EEE, dd MMM yyyy HH:mm:ss Z"),
            new KDDateFormat( FastDateFormat.getInstance("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH),"EEE, dd MMM yyyy HH:mm:ss Z"),
            new KDDateFormat( FastDateFormat.getInstance("dd-MMM-yy"),"dd-MMM-yy"),
    } ;

    public static Date toDate(String text) {
        // Empty text, "NULL" in any case, text StringUtils.isNumeric accepts, and text under six
        // characters all give null before any pattern is tried.
        if (StringUtils.isEmpty(text) || "NULL".equalsIgnoreCase(text)|| StringUtils.isNumeric(text))
            return null;
        int len0 = text.length();
        if (len0 < 6)
            return null;
        for (KDDateFormat dateFormat : dateFormats) {
            try {
                // The length and digit tests do not depend on the entry, so text under eight
                // characters or with fewer than two digits skips every entry and ends with null.
                // Otherwise only entries whose sample length is within four characters of the text
                // are tried.
                if (len0 < 8 || containsDigit(text, 2) <= 0 || Math.abs(dateFormat.getLen() - len0) >= 5)
                    continue;
                // Eight-character text without '-' ends the whole search with null at the first
                // entry that passes the length test, rather than moving on to the next entry.
                if (len0 == 8 && !text.contains("-"))
                    return null;
                Date date = dateFormat.getFormatter().parse(text);
                // Formatting the parsed date back and requiring identical text rejects partial or
                // lenient matches, such as a one-digit month that the MM field would print with
                // two digits.
                String format2 = dateFormat.getFormatter().format(date);
                if (!format2.equals(text))
                    continue;
                return date;
            } catch (Exception ex) {
                // 解析失败不管
            }
        }
        return null;
    }

    /**
     * Finds the entry by exact pattern text. A pattern not in the table throws KDBizException, and
     * so does a parse failure, whose new exception keeps only the message.
     */
    public static Date toDate(String text, String format) {
        KDDateFormat dateFormat = null;
        for (KDDateFormat kdFormat : dateFormats) {
            if (kdFormat.getFormat().equals(format)) {
                dateFormat = kdFormat;
                break;
            }
        }
        if (dateFormat == null)
            throw new KDBizException("Unknown date format:" + format);
        try {
            return dateFormat.getFormatter().parse(text);
        } catch (Exception ex) {
            throw new KDBizException(ex.getMessage());
        }
    }

    /**
     * Counts digit characters, returning as soon as the count reaches a positive max; with a max
     * of zero or less, every digit is counted. containsDigit("a1b2c3", 2) returns 2 at the '2'.
     */
    public static int containsDigit(String text, int max) {
        int digits = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i)) && ++digits >= max && max > 0)
                return digits;
        }
        return digits;
    }

    /* 去除前和后的指定字符 */
    public static String trim(String text, char ch) {
        // Removes at most one ch from each end, so "''a''" with a quote gives "'a'", and "x" or
        // "xx" with 'x' gives an empty string. The end > start test stops a one-character text
        // from being stripped at both ends, which would make substring throw.
        if (text==null || text.isEmpty())
            return text;
        int start=0;
        int end = text.length();
        if(text.charAt(0)==ch){
            start=1;
        }
        if(end > start && text.charAt(end-1)==ch){
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * The text is trimmed before parsing, but the error message shows it untrimmed. Unlike n,
     * commas are not removed, so "1,000" fails while exponent forms such as "1E3" are accepted.
     */
    public static BigDecimal toBigDecimal(String numberStr, boolean throwException) {
        //传入null或空串时返回null；无法转换时，throwException为false则返回null
        BigDecimal bigDecimal = null;
        if (numberStr != null && !numberStr.trim().isEmpty()) {
            try {
                bigDecimal = new BigDecimal(numberStr.trim());
            } catch (NumberFormatException e) {
                if (throwException) {
                    throw new IllegalArgumentException(
                            String.format("String %s cannot be converted to a numeric type.", numberStr), e);
                }
            }
        }
        return bigDecimal;
    }

    /**
     * Values beyond the long range fail like any other malformed text, giving null or
     * IllegalArgumentException according to throwException.
     */
    public static Long toLong(String numberStr, boolean throwException) {
        //传入null或空串时返回null；无法转换时，throwException为false则返回null
        Long longNumber = null;
        if (numberStr != null && !numberStr.trim().isEmpty()) {
            try {
                longNumber = Long.parseLong(numberStr.trim());
            } catch (NumberFormatException e) {
                if (throwException) {
                    throw new IllegalArgumentException(
                            String.format("String %s cannot be converted to a numeric type.", numberStr), e);
                }
            }
        }
        return longNumber;
    }

    /**
     * Same contract as toLong but with int range, so "2147483648" counts as a failure rather than
     * a wrapped value.
     */
    public static Integer toInteger(String numberStr, boolean throwException) {
        //传入null或空串时返回null；无法转换时，throwException为false则返回null
        Integer integer = null;
        if (numberStr != null && !numberStr.trim().isEmpty()) {
            try {
                integer = Integer.parseInt(numberStr.trim());
            } catch (NumberFormatException e) {
                if (throwException) {
                    throw new IllegalArgumentException(
                            String.format("String %s cannot be converted to a numeric type.", numberStr), e);
                }
            }
        }
        return integer;
    }

}
