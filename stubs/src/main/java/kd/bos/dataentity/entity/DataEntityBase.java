// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityType;

public abstract class DataEntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private final DataEntityState dataEntityState = new DataEntityState();

	public abstract IDataEntityType getDataEntityType();

	public abstract Object getPkValue();

	public DataEntityState getDataEntityState() {
		return dataEntityState;
	}
}
