package kd.epm.epbs.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间工具。
 * OA date: the OLE Automation serial date that Excel and SpreadJS use, a count of days since
 * 1899-12-30 00:00 with the time of day as the fraction, in local time. As text it is written the
 * way SpreadJS serializes dates, for example "/OADate(45292.5)/" for 2024-01-01 12:00.
 */
public class DateTimeUtils {

	private static final LocalDateTime OA_BASE = LocalDateTime.of(1899, 12, 30, 0, 0);

	private static final long MILLIS_PER_DAY = 86400000L;

	private static final Pattern OA_DATE = Pattern.compile("^\\s*/OADate\\((-?\\d+(?:\\.\\d+)?)\\)/\\s*$");

	/**
	 * The year that MonthPeriodMemberEnum reckons month and day shifts in.
	 */
	private static final int PERIOD_BASE_YEAR = 2024;

	/**
	 * Patterns tried in order by parseStrDateAll; a pattern must consume the whole text.
	 */
	private static final String[] STR_DATE_PATTERNS = new String[] {
			"yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd'T'HH-mm-ss",
			"yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm",
			"yyyy/MM/dd",
			"yyyy.MM.dd HH:mm:ss",
			"yyyy.MM.dd",
			"yyyy年MM月dd日 HH:mm:ss",
			"yyyy年MM月dd日",
			"yyyyMMddHHmmss",
			"yyyyMMdd",
			"yyyy-MM",
			"yyyy/MM",
			"yyyy年MM月",
	};

	private DateTimeUtils() {
	}

	/**
	 * True for text of the form "/OADate(n)/", n a decimal number of days.
	 */
	public static boolean isOADate(String text) {
		return text != null && OA_DATE.matcher(text).matches();
	}

	/**
	 * Parses "/OADate(n)/" into the local date-time n days after 1899-12-30 00:00.
	 */
	public static Date parseOADate(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("OADate text is null", 0);
		}
		Matcher matcher = OA_DATE.matcher(text);
		if (!matcher.matches()) {
			throw new ParseException("Not an OADate: " + text, 0);
		}
		BigDecimal days = new BigDecimal(matcher.group(1));
		long millis = days.multiply(BigDecimal.valueOf(MILLIS_PER_DAY)).setScale(0, RoundingMode.HALF_UP).longValueExact();
		LocalDateTime time = OA_BASE.plus(millis, ChronoUnit.MILLIS);
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * The date as "/OADate(n)/" (local time), n without trailing zeros: midnight gives a whole
	 * number. null gives null.
	 */
	public static String convertToOADate(Date date) {
		if (date == null) {
			return null;
		}
		LocalDateTime time = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		long millis = ChronoUnit.MILLIS.between(OA_BASE, time);
		BigDecimal days = BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(MILLIS_PER_DAY), 10, RoundingMode.HALF_UP)
				.stripTrailingZeros();
		return "/OADate(" + days.toPlainString() + ")/";
	}

	/**
	 * Tries the common date and date-time patterns (dashes, slashes, dots, Chinese, compact digits,
	 * ISO with or without offset) strictly and in order, then an OA date. null, blank or unparseable
	 * text gives null.
	 */
	public static Date parseStrDateAll(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		if (value.isEmpty()) {
			return null;
		}
		for (String pattern : STR_DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		if (isOADate(value)) {
			try {
				return parseOADate(value);
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Turns a period end reckoned in the base year 2024 (as MonthPeriodMemberEnum does) into the
	 * real end date for the given year. The end is the day before the next period starts; that
	 * start is day cd of its month in the real year, or the month's last day when shorter. The
	 * year moves on when the reckoned dates cross into 2025. Example: base end 2025-02-28 with cd=1
	 * and year 2023 gives 2024-02-29.
	 */
	public static DateBean endDateToDateBean(LocalDate localDate, int year, int cd) {
		LocalDate nextStart = localDate.plusDays(1);
		int nextStartYear = year + (nextStart.getYear() - PERIOD_BASE_YEAR);
		YearMonth yearMonth = YearMonth.of(nextStartYear, nextStart.getMonthValue());
		int day = Math.max(1, Math.min(cd, yearMonth.lengthOfMonth()));
		LocalDate end = yearMonth.atDay(day).minusDays(1);
		return new DateBean(end.getYear(), end.getMonthValue(), end.getDayOfMonth());
	}
}
