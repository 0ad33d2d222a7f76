/*
 * Gets and invalidates EpbsMemberCache instances in the shared member cache under the key "dim."
 * plus the dimension id. On load, the loader either applies an increment to the existing instance
 * or creates a fresh one of the class the model cache names for the dimension and runs a full
 * init. Invalidation picks full or incremental eviction from the model's increment setting for the
 * dimension or from the caller's flag.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Collection;

import kd.bos.cache.ThreadCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.MemberLocalMemoryCache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.util.ReflectUtils;

public class EpbsMemberCacheHelper {

    /**
     * The key holds only the dimension id, so one entry serves the dimension whatever modelId a
     * caller passes.
     */
    private final static String EPBS_DIMENSION_MEMBER_CACHE = "dim.";

    /**
     * 仅在开启线程，构建模型的时候使用，清除掉本地线程的缓存
     */
    public static <R extends EpbsMemberCache> R getCacheClearThreadOnlyForBuildModel(long modelId, long dimensionId) {
        ThreadCache.remove("local-cache-epbs");
        return get(modelId, dimensionId);
    }

    public static <R extends EpbsMemberCache> R get(long modelId, long dimensionId) {
        // The loader gets the previous instance and a time. With an existing instance and an
        // incremental dimension, that time becomes incrementCache's lastTime; otherwise a new
        // instance is made by reflection and fully inited.
        EpbsMemberCache apply = CacheGenFactory.getMemberCache().getOrLoad(EPBS_DIMENSION_MEMBER_CACHE + dimensionId, (old, time) -> {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            DimensionBean dim = modelCache.getDimensionById(dimensionId);

            if (old != null && modelCache.isIncrementCache(dim)) {
                old.incrementCache(time);
            } else {
                Class<? extends EpbsMemberCache> memberBeanClass = modelCache.getMemberBeanClass(dim);
                old = ReflectUtils.newInstance(memberBeanClass);
                old.init(modelId, dimensionId);
            }
            return old;
        });
        return (R) apply;
    }

    public static <R extends EpbsMemberCache> R get(long modelId, String dimensionNumber) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        DimensionBean dimension = modelCache.getDimension(dimensionNumber);
        return get(modelId, dimension.getId());
    }

    public static void invalidate(long modelId, long dimensionId) {
        invalidate(modelId,dimensionId,false);
    }

    /**
     * Full eviction happens when forced, when the model has no such dimension, or when the
     * dimension is not incremental; otherwise only incremental eviction happens.
     */
    public static void invalidate(long modelId, long dimensionId,boolean isInvalidateAll) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        DimensionBean dimension = modelCache.getDimensionMap().get(dimensionId);
        MemberLocalMemoryCache memberCache = (MemberLocalMemoryCache) CacheGenFactory.getMemberCache();
        if(isInvalidateAll || dimension == null || !modelCache.isIncrementCache(dimension)){
            memberCache.invalidateByKeys(EPBS_DIMENSION_MEMBER_CACHE + dimensionId);
        }else{
            memberCache.invalidateDimIncrementCacheByKeys(EPBS_DIMENSION_MEMBER_CACHE + dimensionId);
        }

    }

    /**
     * Defaults isInvalidateAll to true, whereas invalidate(long, long) defaults it to false.
     */
    public static void invalidateDims(String entityNumber, Collection<Long> dimensionIds) {
        invalidateDims(entityNumber,dimensionIds,true);
    }

    public static void invalidateDims(String entityNumber, Collection<Long> dimensionIds,boolean isInvalidateAll) {
        // Reads the id and model_id of the entity's rows whose ids are in dimensionIds and
        // invalidates each one with its own model.
        QueryServiceHelper.query(entityNumber, "id,model_id", new QFilter("id", "in", dimensionIds).toArray())
                .forEach(e -> invalidate(e.getLong("model_id"), e.getLong("id"),isInvalidateAll));
    }


}
