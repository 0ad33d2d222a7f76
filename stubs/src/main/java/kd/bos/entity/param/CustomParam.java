// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.param;

import java.io.Serializable;

/**
 * Which group of custom system parameters to load.
 */
public class CustomParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupNumber;

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
}
