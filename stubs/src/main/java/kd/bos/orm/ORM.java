// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** The ORM over the stand-in's store. */
public class ORM {

	public static ORM create() {
		return new ORM();
	}

	/** A new, empty object of the entity. */
	public DynamicObject newDynamicObject(String entityName) {
		return BusinessDataServiceHelper.newDynamicObject(entityName);
	}
}
