// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/** Entity metadata, from the schema that ships with the main code (see EntityMetadataCache). */
public class MetadataServiceHelper {

	public static MainEntityType getDataEntityType(String entityName) {
		return EntityMetadataCache.getDataEntityType(entityName);
	}
}
