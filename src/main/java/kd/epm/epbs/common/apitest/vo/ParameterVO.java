/*
 * Describes a parameter, return value or model field; model starts false, and when it is set,
 * modelFields lists the type's fields, otherwise that list stays empty.
 */
package kd.epm.epbs.common.apitest.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * API参数、返回值或模型字段：名称、描述、示例、类型（简名和全名）；模型类型再列出其字段
 */
public class ParameterVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String example;

	private String type;

	private String fullType;

	private boolean model;

	private List<ParameterVO> modelFields = new ArrayList<>();

	/**
	 * Null until setDateTimeFormat is called.
	 */
	private String dateTimeFormat;

	/**
	 * Leaves the example null.
	 */
	public ParameterVO(String name, String description, String type, String fullType) {
		this(name, description, null, type, fullType);
	}

	public ParameterVO(String name, String description, String example, String type, String fullType) {
		super(name, description);
		this.example = example;
		this.type = type;
		this.fullType = fullType;
	}

	public String getExample() {
		return example;
	}

	public String getType() {
		return type;
	}

	public String getFullType() {
		return fullType;
	}

	public boolean isModel() {
		return model;
	}

	public void setModel(boolean model) {
		this.model = model;
	}

	public List<ParameterVO> getModelFields() {
		return modelFields;
	}

	public void setModelFields(List<ParameterVO> modelFields) {
		this.modelFields = modelFields;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}
}
