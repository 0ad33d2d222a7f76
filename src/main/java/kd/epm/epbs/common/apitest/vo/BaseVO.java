/*
 * Serializable holder of a name and a description that the class, method and parameter
 * descriptions build on; the name is fixed once constructed, while the description can be
 * replaced.
 */
package kd.epm.epbs.common.apitest.vo;

import java.io.Serializable;

/**
 * 名称和描述
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	public BaseVO(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
