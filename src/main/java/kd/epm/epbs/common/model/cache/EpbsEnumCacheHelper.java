/*
 * Supplies EpbsEnumCache instances per item, stored in the member cache under "enum." plus the
 * item id and optionally memoized per thread. The concrete class comes from the configuration of
 * the model's source app, so each app can supply its own subclass.
 */
package kd.epm.epbs.common.model.cache;

import kd.bos.cache.ThreadCache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.util.ReflectUtils;

public class EpbsEnumCacheHelper {

    private static final String EPBS_ENUM_CACHE = "enum.";
    private static final String EPBS_ENUM_THREADCACHE = "epbs_enum_threadcache";

    /**
     * Wraps get with a thread-cache layer keyed by item id, so repeated calls in one thread skip
     * the shared cache; the model id is part of neither key.
     */
    public static <R extends EpbsEnumCache> R getThreadCache(long modelId, long itemId) {
        return (R) ThreadCache.get(EPBS_ENUM_THREADCACHE + itemId, () -> {
            return get(modelId, itemId);
        });
    }

    public static <R extends EpbsEnumCache> R get(long modelId, long itemId) {
        return (R) CacheGenFactory.getMemberCache().getOrLoad(EPBS_ENUM_CACHE + itemId, () -> {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            String srcAppNum = modelCache.getModel().getSrcAppNum();
            // The class name is read from the source app's configuration, instantiated by
            // reflection and initialized before it is cached.
            String clazz = ConfigurationContext.INSTANCE.loadProp(srcAppNum, AppConfigPropEnum.ENUM_CACHE_CLASS);
            R o = (R) ReflectUtils.newInstance(clazz);
            o.init(modelId, itemId);
            return o;
        });
    }

    /**
     * Only the member-cache entry is removed; the thread cache is not cleared by this call.
     */
    public static void invalidate(long itemId) {
        CacheGenFactory.getMemberCache().invalidateByKeys(EPBS_ENUM_CACHE + itemId);
    }

}
