// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.io.Serializable;

/**
 * A compare type offered by a list column filter.
 */
public class ListColumnCompareType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final String value;
	private final String inputCtlType;
	private final boolean isDefault;

	public ListColumnCompareType(String id, String name, String value, String inputCtlType, boolean isDefault) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.inputCtlType = inputCtlType;
		this.isDefault = isDefault;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getInputCtlType() {
		return inputCtlType;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
