package kd.epm.epbs.common.util;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;

/**
 * 期间日期工具
 */
public class PeriodUtils {

	private PeriodUtils() {
	}

	/**
	 * Midnight of the given day in the default time zone; month and day are 1-based. A day past
	 * the month's end is the month's last day, so Feb 29 of 2023 gives 2023-02-28.
	 */
	public static Date calcDate(int year, int month, int day) {
		YearMonth yearMonth = YearMonth.of(year, month);
		if (day < 1) {
			throw new IllegalArgumentException("day must be positive: " + day);
		}
		LocalDate date = yearMonth.atDay(Math.min(day, yearMonth.lengthOfMonth()));
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
