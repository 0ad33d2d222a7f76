/*
 * Typed front end over ModelCacheHelper that casts each looked-up model cache to EpbsModelCache.
 */
package kd.epm.epbs.common.model.cache;

import kd.bos.cache.ThreadCache;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;

public class EpbsModelCacheHelper extends ModelCacheHelper {

    /**
     * 构建模型时候调用，先清理线程缓存再获取模型缓存.
     */
    public static EpbsModelCache getCacheClearThreadOnlyForBuildModel(long modelId){
        // Drops this thread's "local-cache-epbs" entry first, so a model build does not reuse what
        // the thread cached earlier.
        ThreadCache.remove("local-cache-epbs");
        return (EpbsModelCache) ModelCacheHelper.get(modelId);
    }
    public static EpbsModelCache get(long id) {
        return (EpbsModelCache) ModelCacheHelper.get(id);
    }

    public static EpbsModelCache get(String shownumber, String appNumber) {
        return (EpbsModelCache) ModelCacheHelper.get(shownumber, appNumber);
    }

}
