/*
 * Gives each fixed fact-table column its field name; FIELD_MONEY maps to "fmoney".
 */
package kd.epm.epbs.common.enums.model;

/**
 * 事实表的固定字段
 */
public enum FacTabFieldDefEnum {
	/**
	 * 度量值
	 */
	FIELD_MONEY("fmoney");

	private final String field;

	FacTabFieldDefEnum(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}
}
