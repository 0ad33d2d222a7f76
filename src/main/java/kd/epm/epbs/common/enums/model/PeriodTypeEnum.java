/*
 * Maps the period-type codes "1" and "2" to constants with labels; getPeriodType resolves a stored
 * code back to its constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 时间视图的期间类型：自然期间，或按视图的起止月日自定义的期间
 */
public enum PeriodTypeEnum {

	NATURAL("1", new MultiLangEnumBridge("自然期间", "PeriodTypeEnum_1", "epm-epbs-common")),
	CUSTOM("2", new MultiLangEnumBridge("自定义期间", "PeriodTypeEnum_2", "epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge name;

	PeriodTypeEnum(String value, MultiLangEnumBridge name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}

	/**
	 * Null for an unknown code, including null and "" (views that are not time views).
	 */
	public static PeriodTypeEnum getPeriodType(String value) {
		// Calling equals on the constant's code makes a null argument harmless; it falls through
		// to the null return.
		for (PeriodTypeEnum periodTypeEnum : values()) {
			if (periodTypeEnum.value.equals(value)) {
				return periodTypeEnum;
			}
		}
		return null;
	}
}
