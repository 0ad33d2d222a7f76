// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.schema.ObjectStore;

/**
 * Writes data objects to their entity's tables in one transaction: a new key (0 or empty gets one
 * from the id sequence) is inserted, an existing one updated; entry rows are written anew.
 */
public class SaveServiceHelper {

	public static Object[] save(DynamicObject[] dataEntities) {
		ObjectStore.save(dataEntities, false);
		return dataEntities;
	}

	/** Updates the objects whose key is stored; others are left out. */
	public static void update(DynamicObject[] dataEntities) {
		ObjectStore.save(dataEntities, true);
	}
}
