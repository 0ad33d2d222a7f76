// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.io.Serializable;

/** A column of a table as the database describes it. */
public class FieldInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String dataType;
	private int fieldId;
	private long dataLength;
	private int dataPrecision;
	private int dataScale;
	private Object dataDefault;
	private boolean nullable;
	private int jdbcDataType;
	private String fieldComment;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public long getDataLength() {
		return dataLength;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	public int getDataPrecision() {
		return dataPrecision;
	}

	public void setDataPrecision(int dataPrecision) {
		this.dataPrecision = dataPrecision;
	}

	public int getDataScale() {
		return dataScale;
	}

	public void setDataScale(int dataScale) {
		this.dataScale = dataScale;
	}

	public Object getDataDefault() {
		return dataDefault;
	}

	public void setDataDefault(Object dataDefault) {
		this.dataDefault = dataDefault;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public int getJDBCDataType() {
		return jdbcDataType;
	}

	public void setJDBCDataType(int jdbcDataType) {
		this.jdbcDataType = jdbcDataType;
	}

	public String getFieldComment() {
		return fieldComment;
	}

	public void setFieldComment(String fieldComment) {
		this.fieldComment = fieldComment;
	}
}
