/*
 * Caches models for the current account in the local memory region epbs_$modelCache; the config is
 * set once statically and the cache reports the model type.
 */
package kd.epm.epbs.common.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.enums.CacheTypeEnum;

public class ModelLocalMemoryCache extends AbstractLocalMemoryCache {

    private final static CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // 60*60*48 = 172800, four times the member caches' default of 21600, with at most 32
        // items.
        cacheConfig.setTimeout(60 * 60 * 48);
        cacheConfig.setMaxItemSize(32);
    }

    public ModelLocalMemoryCache() {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(),"epbs_$modelCache", cacheConfig));
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.ModelCache;
    }
}
