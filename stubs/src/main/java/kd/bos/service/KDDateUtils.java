// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import kd.bos.exception.KDBizException;

/**
 * Dates from text in the default time zone.
 */
public class KDDateUtils {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * "yyyy-MM-dd" (any time part after it is dropped) to the start of that day.
	 */
	public static Date parseDate(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String t = text.trim();
		String datePart = t.length() > 10 ? t.substring(0, 10) : t;
		try {
			return Date.from(LocalDate.parse(datePart).atStartOfDay(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			throw new KDBizException("not a date (yyyy-MM-dd): " + text);
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss"; a bare "yyyy-MM-dd" gives the start of the
	 * day.
	 */
	public static Date parseDateTime(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String t = text.trim();
		if (t.length() == 10) {
			return parseDate(t);
		}
		try {
			LocalDateTime dt = t.indexOf('T') == 10 ? LocalDateTime.parse(t) : LocalDateTime.parse(t, DATE_TIME);
			return Date.from(dt.atZone(ZoneId.systemDefault()).toInstant());
		} catch (DateTimeParseException e) {
			throw new KDBizException("not a date time (yyyy-MM-dd HH:mm:ss): " + text);
		}
	}
}
