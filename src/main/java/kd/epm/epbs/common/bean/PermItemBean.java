/*
 * Plain serializable id, number and name of a permission item, built empty and filled through
 * setters; toString prints all three.
 */
package kd.epm.epbs.common.bean;

import java.io.Serializable;

/**
 * 权限项：id、编码和名称，由权限项文件读出（见 PermItemFactory）
 */
public class PermItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String number;

	private String name;

	public PermItemBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "PermItemBean[id=" + id + ", number=" + number + ", name=" + name + "]";
	}
}
