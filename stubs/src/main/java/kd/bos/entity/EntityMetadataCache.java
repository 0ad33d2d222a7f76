// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

import kd.bos.orm.schema.EntityTypes;
import kd.bos.orm.schema.QueryPlan;

/**
 * The entity types, built once from the schema file that ships with the main code (resource
 * epbs-entity-schema.json, see kd.bos.orm.schema.EntitySchema).
 */
public class EntityMetadataCache {

	/** The entity's type; an entity the schema does not hold fails. */
	public static MainEntityType getDataEntityType(String entityName) {
		MainEntityType t = EntityTypes.get(entityName);
		if (t == null) {
			throw QueryPlan.error(String.format("实体%s不存在", entityName));
		}
		return t;
	}
}
