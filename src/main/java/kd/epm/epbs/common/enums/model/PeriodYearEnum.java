package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 期间起止的年偏移：上年、本年、下年
 */
public enum PeriodYearEnum {

	LAST_YEAR("1", -1, new MultiLangEnumBridge("上年", "PeriodYearEnum_1", "epm-epbs-common")),
	CURRENT_YEAR("2", 0, new MultiLangEnumBridge("本年", "PeriodYearEnum_2", "epm-epbs-common")),
	NEXT_YEAR("3", 1, new MultiLangEnumBridge("下年", "PeriodYearEnum_3", "epm-epbs-common"));

	private final String value;
	private final int offset;
	private final MultiLangEnumBridge name;

	PeriodYearEnum(String value, int offset, MultiLangEnumBridge name) {
		this.value = value;
		this.offset = offset;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}

	/**
	 * Applies the offset to a numeric year number, e.g. LAST_YEAR with "2024" gives 2023. A
	 * non-numeric year number throws NumberFormatException.
	 */
	public int getYear(String yearNumber) {
		return Integer.parseInt(yearNumber) + offset;
	}

	/**
	 * Null for an unknown code, including null.
	 */
	public static PeriodYearEnum get(String value) {
		for (PeriodYearEnum yearEnum : values()) {
			if (yearEnum.value.equals(value)) {
				return yearEnum;
			}
		}
		return null;
	}
}
