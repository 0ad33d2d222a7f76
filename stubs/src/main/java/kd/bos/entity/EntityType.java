// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

/**
 * The type of an entity or of one of its entries.
 */
public class EntityType extends DynamicObjectType {

	private static final long serialVersionUID = 1L;

	public EntityType() {
	}

	public EntityType(String name) {
		super(name);
	}

	/**
	 * This type's fields by name: every property except entries and language rows.
	 */
	public Map<String, IDataEntityProperty> getFields() {
		Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
		for (IDataEntityProperty p : getProperties()) {
			if (!(p instanceof EntryProp) && !(p instanceof DynamicLocaleProperty)) {
				fields.put(p.getName(), p);
			}
		}
		return fields;
	}

	/**
	 * The fields of this type and of its entries, at any depth.
	 */
	public Map<String, IDataEntityProperty> getAllFields() {
		Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
		for (EntityType type : getAllEntities().values()) {
			for (Map.Entry<String, IDataEntityProperty> e : type.getFields().entrySet()) {
				fields.putIfAbsent(e.getKey(), e.getValue());
			}
		}
		return fields;
	}

	/**
	 * This type and the types of its entries at any depth, by name.
	 */
	public Map<String, EntityType> getAllEntities() {
		Map<String, EntityType> entities = new LinkedHashMap<>();
		collectEntities(this, entities);
		return entities;
	}

	private static void collectEntities(EntityType type, Map<String, EntityType> entities) {
		entities.put(type.getName(), type);
		for (IDataEntityProperty p : type.getProperties()) {
			if (p instanceof EntryProp && ((EntryProp) p).getItemType() instanceof EntityType) {
				collectEntities((EntityType) ((EntryProp) p).getItemType(), entities);
			}
		}
	}
}
