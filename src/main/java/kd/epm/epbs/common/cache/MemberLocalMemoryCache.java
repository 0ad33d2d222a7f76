/*
 * Caches members per account in the local memory region epbs_$memberCache, capped at 200 items and
 * with an LRU limit of 100, and serializes loads per key. lockLoad takes a key-specific lock and
 * loads only when the caller's time matches the one read for that key.
 * invalidateDimIncrementCacheByKeys drops the LRU entry for each key, updates its app-level cache
 * time and discards its lock.
 */
package kd.epm.epbs.common.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.cache.helper.LocalCacheParamHelper;
import kd.epm.epbs.common.enums.CacheTypeEnum;
import kd.epm.epbs.common.util.SyncCacheUtil;

public class MemberLocalMemoryCache extends AbstractLocalMemoryCache {

    private final static CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        cacheConfig.setTimeout(LocalCacheParamHelper.getCacheTimout("dim_timeout",60 * 60 * 6));
        // 6小时
        cacheConfig.setMaxItemSize(200);
    }

    /**
     * One lock per cache key, created on demand. Invalidation removes the lock, so a later load of
     * that key creates a fresh one.
     */
    private final ConcurrentHashMap<String, ReentrantLock> entrantLocks = new ConcurrentHashMap<>(16);

    public MemberLocalMemoryCache() {
        super(CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(),"epbs_$memberCache", cacheConfig));
        setMaxLruSize(100);
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return CacheTypeEnum.ModelCache;
    }

    @Override
    protected <T> T lockLoad(String key, long apptime, Supplier<T> opt) {
        // If apptime equals the time read while holding the lock, the load goes through the
        // parent. If it differs, the current entry is returned without loading.
        ReentrantLock reentrantLock = entrantLocks.computeIfAbsent(key, key1 -> new ReentrantLock());
        try {
            reentrantLock.lock();
            long lasttime1 = getTimeFromLocalCache(key);
            if(apptime == lasttime1){
                return super.lockLoad(key,apptime,opt);
            }
            else{
               return getIfPresent(key);
            }
        }
        finally {
            reentrantLock.unlock();
        }
    }

    public void invalidateDimIncrementCacheByKeys(String... keys) {
        for(String key : keys) {
            getLocalLRUCache().remove(key);
            // Each key is handled in full, in the order remove entry, update time, drop lock,
            // before the next key starts.
            SyncCacheUtil.updateAppCacheTime(key);
            entrantLocks.remove(key);
        }
    }

}
