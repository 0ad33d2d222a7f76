/*
 * Holds dimension members for the current account in a local memory region named
 * epbs_$extDimMemberCache. The static block builds the config once, the constructor passes it to
 * the platform factory, and the cache reports itself as a model-type cache.
 */
package kd.epm.epbs.common.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.cache.helper.LocalCacheParamHelper;
import kd.epm.epbs.common.enums.CacheTypeEnum;

/**
 * Dimension-member cache for the current account, in a region of its own beside
 * ModelLocalMemoryCache and MemberLocalMemoryCache.
 */
public class ExtDimMemberLocalMemoryCache extends AbstractLocalMemoryCache{

    private final static CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        // The timeout comes from the dim_timeout parameter, with 60*60*6 = 21600 passed as the
        // default.
        cacheConfig.setTimeout(LocalCacheParamHelper.getCacheTimout("dim_timeout",60 * 60 * 6));
        cacheConfig.setMaxItemSize(200);
    }


    public ExtDimMemberLocalMemoryCache() {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(),"epbs_$extDimMemberCache", cacheConfig));
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.ModelCache;
    }


}
