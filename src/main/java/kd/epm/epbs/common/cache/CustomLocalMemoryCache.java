/*
 * Binds the abstract cache to a local memory cache named epbs_$customCache for the current
 * account, built from the given config, and reports CustomCache as its type.
 */
package kd.epm.epbs.common.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.enums.CacheTypeEnum;

public class CustomLocalMemoryCache extends AbstractLocalMemoryCache {
    /**
     * Static, so each construction overwrites the timeout and item size shared by all instances.
     */
    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();
    public CustomLocalMemoryCache(CacheConfigInfo cfg) {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "epbs_$customCache", cfg));
        cacheConfig.setTimeout(cfg.getTimeout());
        cacheConfig.setMaxItemSize(cfg.getMaxItemSize());
    }
    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.CustomCache;
    }

}
