/*
 * Shares one DimTypeCache under a fixed key in the static map cache, building and initializing it
 * on the first request; invalidate drops the entry so the next get rebuilds it.
 */
package kd.epm.epbs.common.model.cache;

import kd.epm.epbs.common.cache.factory.CacheGenFactory;

public class DimTypeCacheHelper {


    private static final String DIMTYPE_CACHE = "epbs_dimtype_cache";


    public static DimTypeCache get() {
        return CacheGenFactory.getStaticMapCache().getOrLoad(DIMTYPE_CACHE, () -> {
            DimTypeCache dimTypeCache = new DimTypeCache();
            dimTypeCache.init();
            return dimTypeCache;
        });
    }

    public static void invalidate() {
        CacheGenFactory.getStaticMapCache().invalidateByKeys(DIMTYPE_CACHE);
    }
}
