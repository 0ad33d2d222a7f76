/*
 * Lists the variables offered in member F7, each with a numeric id, a number used as its code, and
 * a label.
 */
package kd.epm.epbs.common.enums.model.f7;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 成员F7中的变量
 */
public enum F7VarEnum {
	/**
	 * 当期
	 */
	Cur(1L, "Cur", new MultiLangEnumBridge("当期", "F7VarEnum_1", "epm-epbs-common"));

	/**
	 * A fixed id per variable; Cur uses 1L.
	 */
	private final Long id;
	private final String number;
	private final MultiLangEnumBridge name;

	F7VarEnum(Long id, String number, MultiLangEnumBridge name) {
		this.id = id;
		this.number = number;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}
}
