// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.datamanager;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.schema.EntityTypes;

/** The cached metadata of one entity type. */
public class DataEntityCacheManager {
	private final IDataEntityType dataEntityType;

	public DataEntityCacheManager(IDataEntityType dataEntityType) {
		this.dataEntityType = dataEntityType;
	}

	/** Drops the cached entity type; the next lookup builds it afresh from the schema. */
	public void removeByDt() {
		EntityTypes.remove(dataEntityType.getName());
	}

	/** Drops the cached filter type; the stand-in builds no separate filter types, so there is none to drop. */
	public void removeByFilterDt() {
	}
}
