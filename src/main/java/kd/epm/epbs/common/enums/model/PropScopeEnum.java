/*
 * Holds the single scope code "1" with its label; get turns a stored code back into the constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 自定义属性的适用范围
 */
public enum PropScopeEnum {

	/**
	 * 维度的全部成员
	 */
	ALL("1", new MultiLangEnumBridge("全部成员", "PropScopeEnum_1", "epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge name;

	PropScopeEnum(String value, MultiLangEnumBridge name) {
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
	 * Null for an unknown code, including null.
	 */
	public static PropScopeEnum get(String value) {
		// Only ALL exists, so any code other than "1" returns null.
		for (PropScopeEnum scopeEnum : values()) {
			if (scopeEnum.value.equals(value)) {
				return scopeEnum;
			}
		}
		return null;
	}
}
