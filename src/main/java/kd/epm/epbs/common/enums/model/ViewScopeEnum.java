/*
 * Maps the view-scope codes "1" to "3" to constants with labels; getViewScopeEnumByValue resolves
 * a stored code back to its constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 视图的嵌入范围：体系、业务领域或业务模型
 */
public enum ViewScopeEnum {

	/**
	 * Constant names differ from their labels, e.g. MODEL is shown as 体系; match stored data by
	 * code, not by name.
	 */
	MODEL("1", new MultiLangEnumBridge("体系", "ViewScopeEnum_1", "epm-epbs-common")),
	BUSINESS_DOMAIN("2", new MultiLangEnumBridge("业务领域", "ViewScopeEnum_2", "epm-epbs-common")),
	BIZ_MODEL("3", new MultiLangEnumBridge("业务模型", "ViewScopeEnum_3", "epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge name;

	ViewScopeEnum(String value, MultiLangEnumBridge name) {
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
	public static ViewScopeEnum getViewScopeEnumByValue(String value) {
		for (ViewScopeEnum scopeEnum : values()) {
			if (scopeEnum.value.equals(value)) {
				return scopeEnum;
			}
		}
		return null;
	}
}
