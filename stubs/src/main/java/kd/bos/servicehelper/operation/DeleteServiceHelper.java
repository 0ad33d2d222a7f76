// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.schema.EntityStore;
import kd.bos.orm.schema.ObjectStore;

/** Deletes rows of an entity, with their entry rows, from the store. */
public class DeleteServiceHelper {

	/** Deletes the rows that pass the filters; the number deleted. */
	public static int delete(String entityName, QFilter[] filters) {
		return ObjectStore.delete(entityName, EntityStore.queryIds(EntityStore.entity(entityName), filters, null, -1));
	}

	/** Deletes the rows with the given keys; the number deleted. */
	public static int delete(IDataEntityType type, Object[] pks) {
		return pks == null ? 0 : ObjectStore.delete(type.getName(), Arrays.asList(pks));
	}
}
