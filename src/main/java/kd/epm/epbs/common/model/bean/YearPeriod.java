package kd.epm.epbs.common.model.bean;

import java.io.Serializable;

/**
 * A year as the period labels use it: the number of the year member, e.g. "2024".
 */
public class YearPeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String yearNumber;

	public YearPeriod(String yearNumber) {
		this.yearNumber = yearNumber;
	}

	public String getYearNumber() {
		return yearNumber;
	}
}
