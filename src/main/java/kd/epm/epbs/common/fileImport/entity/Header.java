/*
 * A serializable bean for one template column, filled either through the no-argument constructor
 * and setters or through the three-argument constructor.
 */
package kd.epm.epbs.common.fileImport.entity;

import java.io.Serializable;

/**
 * 导入模板的一列：数字标号、列头（"*"开头为必录）和批注提示
 */
public class Header implements Serializable {

	private static final long serialVersionUID = 1L;

	private String columnNum;

	private String header;

	private String tips;

	public Header() {
	}

	/**
	 * The arguments come in field order: column number, header text, tips.
	 */
	public Header(String columnNum, String header, String tips) {
		this.columnNum = columnNum;
		this.header = header;
		this.tips = tips;
	}

	public String getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(String columnNum) {
		this.columnNum = columnNum;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
