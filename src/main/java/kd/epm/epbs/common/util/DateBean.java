/*
 * Serializable year, month and day holder with no setters and no range checks.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;

/**
 * 年月日（月、日从1开始）
 */
public class DateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int year;

	private int month;

	private int day;

	public DateBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public String toString() {
		// Zero-pads to ISO layout, e.g. (2024, 2, 9) gives 2024-02-09; the widths are minimums, so
		// longer values are not cut.
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
