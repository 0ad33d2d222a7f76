// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.business.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

/**
 * The data model of a form of the entity, on a page, without a view.
 */
public class DynamicFormModelProxy {

	private final String entityName;
	private final String pageId;
	private final Map<Class<?>, Object> services;

	public DynamicFormModelProxy(String entityName, String pageId, Map<Class<?>, Object> services) {
		this.entityName = entityName;
		this.pageId = pageId;
		this.services = services;
	}

	/**
	 * A new, unsaved data object of the entity.
	 */
	public Object createNewData() {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
	}
}
