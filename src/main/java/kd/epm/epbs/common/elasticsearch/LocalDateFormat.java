package kd.epm.epbs.common.elasticsearch;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as ISO-8601 local date-time with the zone offset, the form Elasticsearch reads by
 * default: "2024-01-02T03:04:05.678+08:00" (JVM default time zone). Parsing also accepts the
 * text without milliseconds, without offset (taken as local time), or a date alone. Safe to share:
 * each call uses its own formatter.
 */
public class LocalDateFormat extends DateFormat {

	private static final long serialVersionUID = 1L;

	private static final String FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private static final String[] PARSE_PATTERNS = new String[] {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd",
	};

	public LocalDateFormat() {
		// DateFormat.clone (used by Jackson for each serialization) needs both set.
		this.calendar = Calendar.getInstance();
		this.numberFormat = NumberFormat.getIntegerInstance();
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT_PATTERN);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(date, toAppendTo, fieldPosition);
	}

	@Override
	public Date parse(String source, ParsePosition pos) {
		int start = pos.getIndex();
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setTimeZone(calendar.getTimeZone());
			format.setLenient(false);
			ParsePosition position = new ParsePosition(start);
			Date date = format.parse(source, position);
			if (date != null && position.getIndex() == source.length()) {
				pos.setIndex(position.getIndex());
				return date;
			}
		}
		pos.setErrorIndex(start);
		return null;
	}
}
