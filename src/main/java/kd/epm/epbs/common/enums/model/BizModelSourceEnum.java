/*
 * Names the source of a model's data with a string code and a multilingual label, "0" meaning none
 * and "1" the other listed source.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum BizModelSourceEnum {

	NONE("0", new MultiLangEnumBridge("无","BizModelSourceEnum_2","epm-epbs-common")),
	EDAH("1", new MultiLangEnumBridge("会计事件库","BizModelSourceEnum_1","epm-epbs-common"));

	private final String value;
	private final MultiLangEnumBridge name;

	public String getValue() {
		return value;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}

	BizModelSourceEnum(String value, MultiLangEnumBridge name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * Returns null for a null or unmatched code rather than a default constant, so callers must
	 * check the result before use.
	 */
	public static BizModelSourceEnum getBizModelSourceEnum(String value) {
		for (BizModelSourceEnum bizModelSourceEnum : values()) {
			if (bizModelSourceEnum.getValue().equals(value)) {
				return bizModelSourceEnum;
			}
		}
		return null;
	}
}
