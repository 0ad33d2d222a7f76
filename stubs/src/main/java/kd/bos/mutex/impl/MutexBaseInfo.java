// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mutex.impl;

import java.io.Serializable;

/**
 * Which lock is meant: data object id, entity and group.
 */
public class MutexBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dataObjId;
	private final String entityKey;
	private final String groupId;

	public MutexBaseInfo(String dataObjId, String entityKey, String groupId) {
		this.dataObjId = dataObjId;
		this.entityKey = entityKey;
		this.groupId = groupId;
	}

	public String getDataObjId() {
		return dataObjId;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public String getGroupId() {
		return groupId;
	}
}
