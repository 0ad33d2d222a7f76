/*
 * Maps the time-property format codes "1" (date) and "2" (time) to constants with labels; get
 * resolves a stored code to its constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 时间类型属性的取值格式：日期（yyyy-MM-dd）或时间（yyyy-MM-dd HH:mm:ss）
 */
public enum PropTimeTypeEnum {

	DATE("1", new MultiLangEnumBridge("日期", "PropTimeTypeEnum_1", "epm-epbs-common")),
	TIME("2", new MultiLangEnumBridge("时间", "PropTimeTypeEnum_2", "epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge name;

	PropTimeTypeEnum(String value, MultiLangEnumBridge name) {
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
	 * Null for an unknown code, including null and "" (properties that are not time properties).
	 */
	public static PropTimeTypeEnum get(String value) {
		// Codes are compared with the constant as the receiver, so null and unknown codes fall
		// through to null without throwing.
		for (PropTimeTypeEnum timeTypeEnum : values()) {
			if (timeTypeEnum.value.equals(value)) {
				return timeTypeEnum;
			}
		}
		return null;
	}
}
