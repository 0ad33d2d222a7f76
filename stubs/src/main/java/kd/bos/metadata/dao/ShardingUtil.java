// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;

/**
 * Sharding is configured per entity number in the system property "kd.bos.sharding.entities"
 * (comma separated); without it no entity is sharded.
 */
public final class ShardingUtil {

    public static final String SHARDING_ENTITIES = "kd.bos.sharding.entities";

    private ShardingUtil() {
    }

    public static boolean isUseSharding(EntityMetadata entityMetadata) {
        String number = entityMetadata == null ? null : entityMetadata.getKey();
        String configured = System.getProperty(SHARDING_ENTITIES);
        if (number == null || configured == null) {
            return false;
        }
        for (String each : configured.split(",")) {
            if (number.equalsIgnoreCase(each.trim())) {
                return true;
            }
        }
        return false;
    }
}
