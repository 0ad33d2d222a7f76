/*
 * Converts between Date values and text in the OLAP date pattern, and falls back to OA dates and
 * other string formats through DateTimeUtils. The SimpleDateFormat is fetched from ThreadCache
 * under a fixed key and created on first use.
 */
package kd.epm.epbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.cache.ThreadCache;

public class OlapDateUtils {

    /**
     * Hour, minute and second are joined by hyphens, not colons.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH-mm-ss";

    public static String parseOlapDate(Date val) {
        return getSimpleDateFormat().format(val);
    }

    private static SimpleDateFormat getSimpleDateFormat() {
        SimpleDateFormat sdf = (SimpleDateFormat) ThreadCache.get("getSimpleDateFormat-UTC",
                () -> {
                    return new SimpleDateFormat(DATE_FORMAT);
                });
        return sdf;
    }

    /**
     * OA date strings are checked before the pattern. Returns null for null input and for any
     * string that fails the parse it picks.
     */
    public static Date olapDateToDate(String val) {
        Date date = null;
        if (val == null) {
            return null;
        } else if (DateTimeUtils.isOADate(val)) {
            try {
                date = DateTimeUtils.parseOADate(val);
            } catch (ParseException e) {
            }
            return date;
        }
        try {
            date = getSimpleDateFormat().parse(val);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Returns null on any failure. For a null val, getDate gives null, formatting it throws, and
     * the catch turns that into null.
     */
    public static String getOlapDateString(Object val) {
        String olapDate = null;
        try {
            Date date = getDate(val);
            olapDate = parseOlapDate(date);
        } catch (Exception e) {
        }
        return olapDate;
    }

    /**
     * Null or unparseable strings give null. Any type other than Date or String throws
     * ParseException from getDate.
     */
    public static String getOADateForSpreadJs(Object val) throws ParseException {
        String oADate = null;
        Date date = getDate(val);
        if (date != null) {
            oADate = DateTimeUtils.convertToOADate(date);
        }
        return oADate;
    }

    /**
     * For strings, olapDateToDate is tried first and parseStrDateAll only when that gives null.
     * Null input returns null; any other type throws.
     */
    public static Date getDate(Object val) throws ParseException {
        Date date = null;
        if (val instanceof Date) {
            date = (Date) val;
        } else if (val instanceof String) {
            date = OlapDateUtils.olapDateToDate(val.toString());
            if (date == null) {
                date = DateTimeUtils.parseStrDateAll(val.toString());
            }
        } else if (val != null) {
            throw new ParseException("", 0);
        }
        return date;
    }
}
