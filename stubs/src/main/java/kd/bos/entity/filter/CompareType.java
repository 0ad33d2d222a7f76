// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.filter;

import java.io.Serializable;

/**
 * A way to compare a field with values in a filter: id, name, the comparison it makes and the
 * kind of input it needs ("text" or "none").
 */
public class CompareType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String value;
	private String inputCtlType;

	public CompareType() {
	}

	public CompareType(String id, String name, String value, String inputCtlType) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.inputCtlType = inputCtlType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInputCtlType() {
		return inputCtlType;
	}

	public void setInputCtlType(String inputCtlType) {
		this.inputCtlType = inputCtlType;
	}
}
