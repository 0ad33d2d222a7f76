package kd.epm.epbs.common.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * Common data of the current account (layouts, formulas, permission settings) that does not change
 * with a model's dimensions.
 */
public class CommonLocalMemoryCache extends AbstractLocalMemoryCache {

    private final static CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // 60 * 60 * 24 = 86400 seconds, which is 24 hours, with at most 500 items.
        cacheConfig.setTimeout(60 * 60 * 24);
        cacheConfig.setMaxItemSize(500);
    }

    public CommonLocalMemoryCache() {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "epbs_$commonCache", cacheConfig));
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.CommonCache;
    }
}
