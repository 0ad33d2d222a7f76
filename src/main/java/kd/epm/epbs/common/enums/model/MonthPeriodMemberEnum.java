/*
 * Models a fixed year of period members: two half-years, four quarters and twelve months, each
 * with a code, localized name, parent and month span. The spans are month offsets counted from a
 * configurable year start, not calendar months. getStartDay and getEndDay turn a member into its
 * first and last date, given the year and the start month and day of the year. getByEndWith
 * resolves a period code to its member by suffix.
 */
package kd.epm.epbs.common.enums.model;

import java.time.LocalDate;
import java.time.YearMonth;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.util.DateBean;
import kd.epm.epbs.common.util.DateTimeUtils;
import kd.epm.epbs.common.util.StringUtils;

public enum MonthPeriodMemberEnum {

	/**
	 * A parent must be declared before its children, because a constant cannot refer to one
	 * declared later. Months therefore follow their quarter, and quarters follow their half-year.
	 */
	HY1( "HY1", 0, 6, null, new MultiLangEnumBridge( "上半年", "MonthPeriodMemberEnum_1", "epm-epbs-common"), PeriodMemberTypeEnum.HY,1),
	Q1( "Q1", 0, 3, HY1, new MultiLangEnumBridge( "1季度", "MonthPeriodMemberEnum_2", "epm-epbs-common"), PeriodMemberTypeEnum.Q,1),
	M01( "M01", 0, 1, Q1, new MultiLangEnumBridge( "1月", "MonthPeriodMemberEnum_3", "epm-epbs-common"), PeriodMemberTypeEnum.M,1),
	M02( "M02", 1, 2, Q1, new MultiLangEnumBridge( "2月", "MonthPeriodMemberEnum_4", "epm-epbs-common"), PeriodMemberTypeEnum.M,2),
	M03( "M03", 2, 3, Q1, new MultiLangEnumBridge( "3月", "MonthPeriodMemberEnum_5", "epm-epbs-common"), PeriodMemberTypeEnum.M,3),
	Q2( "Q2", 3, 6, HY1, new MultiLangEnumBridge( "2季度", "MonthPeriodMemberEnum_6", "epm-epbs-common"), PeriodMemberTypeEnum.Q,2),
	M04( "M04", 3, 4, Q2, new MultiLangEnumBridge( "4月", "MonthPeriodMemberEnum_7", "epm-epbs-common"), PeriodMemberTypeEnum.M,4),
	M05( "M05", 4, 5, Q2, new MultiLangEnumBridge( "5月", "MonthPeriodMemberEnum_8", "epm-epbs-common"), PeriodMemberTypeEnum.M,5),
	M06( "M06", 5, 6, Q2, new MultiLangEnumBridge( "6月", "MonthPeriodMemberEnum_9", "epm-epbs-common"), PeriodMemberTypeEnum.M,6),

	HY2( "HY2", 6, 12, null, new MultiLangEnumBridge( "下半年", "MonthPeriodMemberEnum_10", "epm-epbs-common"), PeriodMemberTypeEnum.HY,2),
	Q3( "Q3", 6, 9, HY2, new MultiLangEnumBridge( "3季度", "MonthPeriodMemberEnum_11", "epm-epbs-common"),PeriodMemberTypeEnum.Q,3),
	M07( "M07", 6, 7, Q3, new MultiLangEnumBridge( "7月", "MonthPeriodMemberEnum_12", "epm-epbs-common"),PeriodMemberTypeEnum.M,7),
	M08( "M08", 7, 8, Q3, new MultiLangEnumBridge( "8月", "MonthPeriodMemberEnum_13", "epm-epbs-common"),PeriodMemberTypeEnum.M,8),
	M09( "M09", 8, 9, Q3, new MultiLangEnumBridge( "9月", "MonthPeriodMemberEnum_14", "epm-epbs-common"),PeriodMemberTypeEnum.M,9),

	Q4( "Q4", 9, 12, HY2, new MultiLangEnumBridge( "4季度", "MonthPeriodMemberEnum_15", "epm-epbs-common"), PeriodMemberTypeEnum.Q,4),
	M10( "M10", 9, 10, Q4, new MultiLangEnumBridge( "10月", "MonthPeriodMemberEnum_16", "epm-epbs-common"), PeriodMemberTypeEnum.M,10),
	M11( "M11", 10, 11, Q4, new MultiLangEnumBridge( "11月", "MonthPeriodMemberEnum_17", "epm-epbs-common"), PeriodMemberTypeEnum.M,11),
	M12( "M12", 11, 12, Q4, new MultiLangEnumBridge( "12月", "MonthPeriodMemberEnum_18", "epm-epbs-common"), PeriodMemberTypeEnum.M,12),
	;

	private String number;

	/**
	 * Zero-based offset of the first month from the year start. endMonth is the exclusive offset,
	 * so Q2 (3, 6) covers offsets 3, 4 and 5.
	 */
	private int startMonth;
	private int endMonth;

	private MultiLangEnumBridge bridge;

	/**
	 * Months point to their quarter and quarters to their half-year. HY1 and HY2 have a null
	 * parent.
	 */
	private MonthPeriodMemberEnum parent;

	/**
	 * Tells half-year, quarter or month. Together with value it gives the member's position among
	 * PeriodMemberTypeEnum's offsetStep members of that kind.
	 */
	private PeriodMemberTypeEnum periodMemberTypeEnum;

	/**
	 * One-based position within the member's kind: M07 is 7, Q3 is 3, HY2 is 2.
	 */
	private int value ;



	public String getNumber() {
		return number;
	}

	public MultiLangEnumBridge getBridge() {
		return bridge;
	}

	public MonthPeriodMemberEnum getParent() {
		return parent;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public PeriodMemberTypeEnum getPeriodMemberTypeEnum() {
		return periodMemberTypeEnum;
	}

	public int getValue() {
		return value;
	}

	MonthPeriodMemberEnum( String number, int start, int end, MonthPeriodMemberEnum parent, MultiLangEnumBridge bridge, PeriodMemberTypeEnum periodEnum , int value) {
		this.number = number;
		this.bridge = bridge;
		this.parent = parent;
		this.startMonth = start;
		this.endMonth = end;
		this.periodMemberTypeEnum = periodEnum;
		this.value = value;
	}



	/**
	 * Shifts the year-start month cm and day cd by startMonth, working in 2024 and adding one to
	 * year when the shift crosses into 2025. Because 2024 is a leap year, Feb 29 is accepted as
	 * cd. Example: cm=10, cd=1, Q2 (start 3) gives 2025-01-01, which returns month 1, day 1,
	 * year+1. The day is cd, or the month's last day in the real year when shorter: cd=31 shifted
	 * into a 30-day month yields day 30, and M02 with cm=1, cd=31 starts on Feb 28 in 2023.
	 */
	public DateBean getStartDay(int  year, int cm, int cd ) {
		// 以2024年为基准推算月日，跨年时年份加一
		LocalDate withDate = LocalDate.of(2024, cm, cd);

		LocalDate localDate = withDate.plusMonths(getStartMonth());
		int endMonth = localDate.getMonthValue();

		if (localDate.getYear() > 2024) {
			year++;
		}
		int enDay = Math.min(cd, YearMonth.of(year, endMonth).lengthOfMonth());

		return new DateBean(year, endMonth, enDay);
	}

	/**
	 * Shifts the year-start cm/cd in 2024 by the exclusive endMonth, then steps back one day to
	 * reach the member's last day. For cm=1, cd=1 and Q1 (end 3), that is 2024-04-01 minus a day,
	 * 2024-03-31. DateTimeUtils.endDateToDateBean then builds the result from that date, year and
	 * cd.
	 */
	public DateBean getEndDay(int  year, int cm, int cd ) {
		// 简化使用2024年进行日期推算
		LocalDate withDate = LocalDate.of(2024, cm, cd);

		// plusMonths clamps to the target month's length before the day is subtracted. With cm=1,
		// cd=31 and M01, 2024-01-31 becomes 2024-02-29 and then 2024-02-28.
		LocalDate localDate = withDate.plusMonths(this.getEndMonth()).minusDays(1);
		return DateTimeUtils.endDateToDateBean(localDate, year, cd);
	}

	/**
	 * Returns the first constant, in declaration order, whose code is a suffix of number, so
	 * "2024Q3" yields Q3. Returns null when StringUtils.isEmpty reports number empty or when no
	 * code matches.
	 */
	public static MonthPeriodMemberEnum getByEndWith(String number){
		if(StringUtils.isEmpty(number)){
			return null;
		}
		for(MonthPeriodMemberEnum value : values()){
			if(number.endsWith(value.getNumber())){
				return value;
			}
		}
		return null;
	}
}
