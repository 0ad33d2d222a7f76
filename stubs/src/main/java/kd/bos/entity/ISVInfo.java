// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

import java.io.Serializable;

/**
 * The developer (ISV) that this environment builds metadata for.
 */
public class ISVInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public ISVInfo() {
	}

	public ISVInfo(String id, String name) {
		this.id = id;
		this.name = name;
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
}
