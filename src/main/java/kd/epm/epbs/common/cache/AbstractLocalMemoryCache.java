/*
 * Two-tier local cache: a per-thread LRU sits in front of a shared LocalMemoryCache, and
 * SyncCacheUtil keeps timestamps that mark a shared entry stale when its local stamp is older than
 * the app stamp. Reads check the thread LRU first, then the shared cache. They reload through the
 * loader when the entry is missing or stale. Writes and invalidations update the shared cache, the
 * calling thread's LRU and the set of recorded keys; invalidations also bump the app stamp so
 * copies stamped earlier count as stale. Subclasses supply the LocalMemoryCache and the cache type
 * that picks their thread LRU.
 */
package kd.epm.epbs.common.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import kd.bos.cache.LRUCache;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.cache.ThreadCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.enums.CacheTypeEnum;
import kd.epm.epbs.common.util.SyncCacheUtil;

public abstract class AbstractLocalMemoryCache implements ICache {

    private final LocalMemoryCache cache;
    /**
     * Keys written through this instance, guarded by lock; prefix invalidation can only find keys
     * recorded here.
     */
    private Set<String> cacheKey= new HashSet<>();
    private ReentrantLock lock = new ReentrantLock();
    protected static Log log = LogFactory.getLog(AbstractLocalMemoryCache.class);
    private int maxLruSize = 50;
    public static final String LOCAL_CACHE_EPBS = "local-cache-epbs";

    protected AbstractLocalMemoryCache(LocalMemoryCache cache) {
        this.cache = cache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getOrLoad(String key, ILoader<T> loader) {
        // An LRU hit returns without checking stamps, so a thread can keep seeing an older value
        // for as long as its LRU holds it.
        Object lruValue = getLocalLRUCache().get(key);
        if (lruValue != null){
            return (T) lruValue;
        }
        T value = (T) cache.get(key);
        // Reloads when the value is absent or its local stamp is behind the app stamp; the fresh
        // local stamp then marks this copy current.
        if (value == null || checkNotLatest(key) ){
            value = loader.load();
            cache.put(key, value);
            SyncCacheUtil.updateLocalCacheTime(cache, key);
            log.info(String.format("load key:%s data", key));
        }
        lockOperation(()->{cacheKey.add(key);});
        getLocalLRUCache().put(key,value);
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getOrLoad(String key, IBiLoader<T> loader) {
        Object lruValue = getLocalLRUCache().get(key);
        if (lruValue != null){
            return (T) lruValue;
        }
        T value = (T) cache.get(key);
        // The previous value and its local stamp are both handed to the loader; put then records a
        // fresh local stamp.
        long lasttime = getTimeFromLocalCache(key);
        if (value ==null || lasttime < SyncCacheUtil.getTimeFromAppCache(key)){
            return lockLoad(key, lasttime, ()-> {
                T load = loader.load(value, lasttime);
                put(key, load);
                log.info(String.format("load key:%s data", key));
                return load;
            });
        }
        lockOperation(()->{cacheKey.add(key);});
        getLocalLRUCache().put(key,value);
        return value;
    }

    /**
     * Runs the supplier directly; subclasses may override this to wrap the load.
     */
    protected <T> T lockLoad(String key, long lasttime, Supplier<T> opt){
        return opt.get();
    }
    public long getTimeFromLocalCache(String key) {
        return SyncCacheUtil.getTimeFromLocalCache(this.cache, key);
    }
    public boolean checkNotLatest(String key) {
        return getTimeFromLocalCache(key) < SyncCacheUtil.getTimeFromAppCache(key);
    }
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getIfPresent(String key) {
        return (T)cache.get(key);
    }

    // 不要使用put方法替代这个
    @Override
    public void replaceCache(String key, Object v){
        cache.remove(key);
        cache.put(key, v);
        lockOperation(()->{cacheKey.add(key);});
        getLocalLRUCache().put(key, v);
        SyncCacheUtil.updateAppCacheTime(key);
        SyncCacheUtil.updateLocalCacheTime(cache, key);
    }

    @Override
    public void invalidateStartsWithKey(String key) {
        // The prefix itself is always removed. Each recorded key starting with it is removed from
        // the shared cache, the key set and the calling thread's LRU, and gets its app stamp
        // bumped. Other threads' LRUs are not touched.
        lockOperation(()->{
            List<String> removeKeys = new ArrayList<>();
            removeKeys.add(key);
            cacheKey.forEach(k->{
                if (k.startsWith(key)) {
                    removeKeys.add(k);
                    SyncCacheUtil.updateAppCacheTime(k);
                }
            });
            if (!removeKeys.isEmpty()) {
                cache.remove(removeKeys.toArray(new String[0]));
                removeKeys.forEach(k->{cacheKey.remove(k);getLocalLRUCache().remove(k);});
            }
        });
    }

    @Override
    public void invalidateByKey(String key) {
        lockOperation(()->{cacheKey.remove(key);});
        cache.remove(key);
        SyncCacheUtil.updateAppCacheTime(key);
        getLocalLRUCache().remove(key);
    }

    @Override
    public void invalidateAll() {
        List<String> keys = new ArrayList<>();
        // Keys are copied out under the lock so their app stamps can be bumped afterwards without
        // holding it.
        lockOperation(()->{keys.addAll(cacheKey);cacheKey.clear();});
        cache.clear();
        getLocalLRUCache().evictAll();
        keys.forEach(SyncCacheUtil::updateAppCacheTime);
    }

    @Override
    public void put(String key, Object v) {
        cache.put(key, v);
        // Only the local stamp moves here, so put does not make other copies of key stale.
        SyncCacheUtil.updateLocalCacheTime(cache, key);
        lockOperation(()->{cacheKey.add(key);});
        getLocalLRUCache().put(key, v);
    }

    @Override
    public void invalidateByKeys(String... keys) {
        cache.remove(keys);
        lockOperation(()->{Arrays.asList(keys).forEach(cacheKey::remove);});
        for(String key : keys) {
            getLocalLRUCache().remove(key);
            SyncCacheUtil.updateAppCacheTime(key);
        }
    }


    public int getMaxLruSize() {
        return maxLruSize;
    }

    public void setMaxLruSize(int maxLruSize) {
        this.maxLruSize = maxLruSize;
    }


    @SuppressWarnings("unchecked")
    private void lockOperation(IOperation opt){
        try {
            this.lock.lock();
            opt.operateEvent();
        } finally {
            this.lock.unlock();
        }
    }
    /**
     * One LRU per thread and cache type, all kept under the same ThreadCache key; maxLruSize
     * applies only when a thread's LRU of that type is first created.
     */
    protected final LRUCache<String, Object> getLocalLRUCache() {
        return ThreadCache.<Map<CacheTypeEnum, LRUCache<String, Object>>>get(LOCAL_CACHE_EPBS, HashMap::new)
                .computeIfAbsent(getCacheType(), k->new LRUCache<String, Object>(getMaxLruSize()));
    }

}
