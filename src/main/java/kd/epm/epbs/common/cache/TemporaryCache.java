package kd.epm.epbs.common.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * Short-lived data of the current account (table columns, query results, compiled formulas) that
 * may be dropped at any time and is simply loaded again.
 */
public class TemporaryCache extends AbstractLocalMemoryCache {

    private final static CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // 60 * 30 = 1800 seconds, which is 30 minutes, with at most 1000 items.
        cacheConfig.setTimeout(60 * 30);
        cacheConfig.setMaxItemSize(1000);
    }

    public TemporaryCache() {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "epbs_$temporaryCache", cacheConfig));
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.TemporaryCache;
    }
}
