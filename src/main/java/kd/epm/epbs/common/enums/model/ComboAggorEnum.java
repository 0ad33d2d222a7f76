/*
 * Holds storage-type choices for a combo field, code "1" for stored and "3" for member storage
 * type, each with a multilingual label.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum ComboAggorEnum {

	SAVE("1", new MultiLangEnumBridge("存储", "StorageTypeEnum_2", "epm-epbs-common")),

	MEMBER_SAVE("3", new MultiLangEnumBridge("成员存储类型", "StorageTypeEnum_6", "epm-epbs-common"));

	private final String value;

	private final MultiLangEnumBridge name;


	public MultiLangEnumBridge getName() {
		return name;
	}

	public String getValue() {
		return value;
	}


	ComboAggorEnum(String value, MultiLangEnumBridge name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * Null or unmatched codes fall back to SAVE, so this lookup does not return null.
	 */
	public static ComboAggorEnum get(String value) {
		for (ComboAggorEnum storageTypeEnum : values()) {
			if (storageTypeEnum.getValue().equals(value)) {
				return storageTypeEnum;
			}
		}
		return ComboAggorEnum.SAVE;
	}

}
