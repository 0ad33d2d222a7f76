// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.schema.ObjectStore;

/**
 * Whole data objects of an entity from the store: every field, references as the referenced
 * objects (with "x_id" beside), entries with their rows. The select fields do not narrow what is
 * loaded. The "FromCache" variants read the store too, so they always see the latest data.
 */
public class BusinessDataServiceHelper {

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return load(entityName, selectProperties, filters, null);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
		return ObjectStore.load(entityName, filters, orderBy, -1).toArray(new DynamicObject[0]);
	}

	/** The objects with the given keys, in the keys' order; keys not found are left out. */
	public static DynamicObject[] load(Object[] pkArray, DynamicObjectType type) {
		if (pkArray == null) {
			return new DynamicObject[0];
		}
		return ObjectStore.load(type.getName(), Arrays.asList(pkArray)).toArray(new DynamicObject[0]);
	}

	/** The object with the key, or null when there is none. */
	public static DynamicObject loadSingle(Object pk, String entityName) {
		List<DynamicObject> list = ObjectStore.load(entityName, Arrays.asList(pk));
		return list.isEmpty() ? null : list.get(0);
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return loadSingle(pk, entityName);
	}

	/** The first object passing the filters, or null. */
	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> list = ObjectStore.load(entityName, filters, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
		return loadFromCache(entityName, null, filters);
	}

	/** The objects passing the filters by key, in the store's order. */
	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
		Map<Object, DynamicObject> map = new LinkedHashMap<>();
		for (DynamicObject o : ObjectStore.load(entityName, filters, null, -1)) {
			map.put(o.getPkValue(), o);
		}
		return map;
	}

	/** A new, empty object of the entity; its key is given when it is saved. */
	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
	}

	/** As newDynamicObject(entityName); the schema holds no default values to fill in. */
	public static DynamicObject newDynamicObject(String entityName, boolean setDefaultValue, OperateOption option) {
		return newDynamicObject(entityName);
	}
}
