/*
 * Hands out the property cache of a dimension, building it on a miss from a class name in the
 * model's source app configuration. get keeps one instance per dimension in the shared member
 * cache under the key prop. plus the dimension id, getThreadCache also keeps it per thread, and
 * invalidate removes the shared entry so a later get builds it anew.
 */
package kd.epm.epbs.common.model.cache;

import kd.bos.cache.ThreadCache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.util.ReflectUtils;

public class EpbsPropCacheHelper {

    private static final String EPBS_PROP_CACHE = "prop.";
    private static final String EPBS_PROP_THREADCACHE = "epbs_prop_threadcache";


    public static <R extends EpbsPropCache> R getThreadCache(long modelId, long dimensionId) {
        return ThreadCache.get(EPBS_PROP_THREADCACHE + dimensionId,
                () -> get(modelId, dimensionId));
    }

    /**
     * 获取属性缓存
     */
    public static <R extends EpbsPropCache> R get(long modelId, long dimensionId) {
        return CacheGenFactory.getMemberCache().getOrLoad(EPBS_PROP_CACHE+dimensionId, ()->{
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            String srcAppNum = modelCache.getModel().getSrcAppNum();
            String clazz = ConfigurationContext.INSTANCE.loadProp(srcAppNum, AppConfigPropEnum.PROP_CACHE_CLASS);
            // The configured class is created by reflection and must extend EpbsPropCache, so an
            // app may supply a subclass; init runs before the loader returns it.
            R o = ReflectUtils.newInstance(clazz);
            o.init(modelId, dimensionId);
            return o;
        }) ;
    }


    public static <R extends EpbsPropCache> R get(long modelId, String dimensionNumber) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        DimensionBean dimension = modelCache.getDimension(dimensionNumber);
        return get(modelId, dimension.getId());
    }


    public static void invalidate(long dimensionId) {
        CacheGenFactory.getMemberCache().invalidateByKeys(EPBS_PROP_CACHE+dimensionId);
    }


}
