// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.resource.promptenum;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * A text with its resource id, loaded through ResManager when read.
 */
public class MultiLangEnumBridge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String resourceID;
	private String systemType;

	public MultiLangEnumBridge(String description, String resourceID, String systemType) {
		this.description = description;
		this.resourceID = resourceID;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(description, resourceID, systemType);
	}

	public String getDescription() {
		return loadKDString();
	}

	@Override
	public String toString() {
		return loadKDString();
	}
}
