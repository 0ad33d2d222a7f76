// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.io.Serializable;

/**
 * The state of a data entity: whether it was read from the database.
 */
public class DataEntityState implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean fromDatabase;

	public boolean getFromDatabase() {
		return fromDatabase;
	}

	public void setFromDatabase(boolean fromDatabase) {
		this.fromDatabase = fromDatabase;
	}
}
