/*
 * Lazily creates and hands out one shared platform app cache for the _epbs. region. getInstance
 * checks without locking and falls back to the synchronized init; reset discards the cache and
 * recreates it.
 */
package kd.epm.epbs.common.cache.factory;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;

public class AppCacheProxyFactory {

    private static IAppCache cache = null;

    public static IAppCache getInstance(){
        if(cache == null){
            return init();
        }
        return cache;
    }

    private synchronized static IAppCache init(){
        if(cache == null){
            cache = AppCache.get("_epbs.");
        }
        return cache;
    }

    public synchronized static void reset(){
        cache = null;
        init();
    }
}
