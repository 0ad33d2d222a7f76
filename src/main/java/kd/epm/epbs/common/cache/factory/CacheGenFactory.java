/*
 * Hands out cache instances keyed by the current account id, one map per cache kind, so each
 * account gets its own instance of each kind for the life of the JVM. Each getter reads
 * CacheKeyUtil.getAcctId() and calls computeIfAbsent. That creates the instance on the first call
 * for an account and returns the same one afterwards. Callers therefore need the right account's
 * request context set before calling.
 */
package kd.epm.epbs.common.cache.factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.epm.epbs.common.cache.CommonLocalMemoryCache;
import kd.epm.epbs.common.cache.ExtDimMemberLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.MemberLocalMemoryCache;
import kd.epm.epbs.common.cache.ModelLocalMemoryCache;
import kd.epm.epbs.common.cache.StaticLocalMapCache;
import kd.epm.epbs.common.cache.TemporaryCache;

public class CacheGenFactory {

    private final static Map<String, ICache> commonCacheFactory = new ConcurrentHashMap<>();
    private final static Map<String, ICache> temporaryCacheFactory = new ConcurrentHashMap<>();
    private final static Map<String, ICache> modelCacheFactory = new ConcurrentHashMap<>();

    private final static Map<String, ICache> membreCacheFactory = new ConcurrentHashMap<>();
    private final static Map<String, ICache> extDimMemberCacheFactory = new ConcurrentHashMap<>();

    /**
     * Protected, unlike the other maps, so it is visible to the package and to subclasses.
     */
    protected final static Map<String, ICache> staticMapCacheFactory = new ConcurrentHashMap<>();

    public static ICache getCommonCache(){
        return commonCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key -> {
            return new CommonLocalMemoryCache();
        });
    }

    public static ICache getTemporaryCache(){
        return temporaryCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key -> {
            return new TemporaryCache();
        });
    }

    public static ICache getModelCache(){
        // Each account shares one ModelLocalMemoryCache, which in turn asks the platform for its
        // region under that account id.
        return modelCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key -> new ModelLocalMemoryCache());
    }

    public static ICache getMemberCache(){
        return membreCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key ->  new MemberLocalMemoryCache());
    }

    /**
     * LocalCacheScheduleHelper casts the result to StaticLocalMapCache, so this getter must keep
     * returning that type.
     */
    public static ICache getStaticMapCache(){
        return staticMapCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key -> new StaticLocalMapCache());
    }

    public static ICache getExtDimMemberCache(){
        return extDimMemberCacheFactory.computeIfAbsent(CacheKeyUtil.getAcctId(), key -> new ExtDimMemberLocalMemoryCache());
    }



}
