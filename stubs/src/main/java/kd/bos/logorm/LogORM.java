// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.logorm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.schema.ObjectStore;

/** Writes log records; in the stand-in they go to their entity's table in the one store. */
public class LogORM {

	public static LogORM create() {
		return new LogORM();
	}

	/** Inserts the records (each gets a new key when it has none); their keys. */
	public Object[] insert(List<DynamicObject> dataEntities) {
		DynamicObject[] objects = dataEntities.toArray(new DynamicObject[0]);
		ObjectStore.save(objects, false);
		Object[] ids = new Object[objects.length];
		for (int i = 0; i < objects.length; i++) {
			ids[i] = objects[i].getPkValue();
		}
		return ids;
	}
}
