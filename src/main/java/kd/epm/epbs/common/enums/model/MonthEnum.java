/*
 * Pairs each month code "1" to "12" with a multilingual label; get resolves a stored code back to
 * its constant by exact string match.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 月，编码为"1"到"12"
 */
public enum MonthEnum {

	/**
	 * Names, codes and keys follow the pattern M<n>, "<n>", MonthEnum_<n>; keep them aligned when
	 * editing, since lookup uses the code only.
	 */
	M1("1", new MultiLangEnumBridge("1月", "MonthEnum_1", "epm-epbs-common")),
	M2("2", new MultiLangEnumBridge("2月", "MonthEnum_2", "epm-epbs-common")),
	M3("3", new MultiLangEnumBridge("3月", "MonthEnum_3", "epm-epbs-common")),
	M4("4", new MultiLangEnumBridge("4月", "MonthEnum_4", "epm-epbs-common")),
	M5("5", new MultiLangEnumBridge("5月", "MonthEnum_5", "epm-epbs-common")),
	M6("6", new MultiLangEnumBridge("6月", "MonthEnum_6", "epm-epbs-common")),
	M7("7", new MultiLangEnumBridge("7月", "MonthEnum_7", "epm-epbs-common")),
	M8("8", new MultiLangEnumBridge("8月", "MonthEnum_8", "epm-epbs-common")),
	M9("9", new MultiLangEnumBridge("9月", "MonthEnum_9", "epm-epbs-common")),
	M10("10", new MultiLangEnumBridge("10月", "MonthEnum_10", "epm-epbs-common")),
	M11("11", new MultiLangEnumBridge("11月", "MonthEnum_11", "epm-epbs-common")),
	M12("12", new MultiLangEnumBridge("12月", "MonthEnum_12", "epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge bridge;

	MonthEnum(String value, MultiLangEnumBridge bridge) {
		this.value = value;
		this.bridge = bridge;
	}

	public String getValue() {
		return value;
	}

	public MultiLangEnumBridge getBridge() {
		return bridge;
	}

	/**
	 * Null for an unknown code, including null and codes with leading zeros such as "01".
	 */
	public static MonthEnum get(String value) {
		// This is a linear scan of 12 constants; equals is called on the constant's code, so null
		// input yields null rather than a NullPointerException.
		for (MonthEnum monthEnum : values()) {
			if (monthEnum.value.equals(value)) {
				return monthEnum;
			}
		}
		// Codes such as "13", "0" or "Jan" end here.
		return null;
	}
}
