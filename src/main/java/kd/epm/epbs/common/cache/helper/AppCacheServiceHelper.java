/*
 * Static facade over the app cache region "_epbs.", which is fetched again on each call. Besides
 * the plain put, get, remove and clear calls, it offers a read-through getOrLoad for string
 * values.
 */
package kd.epm.epbs.common.cache.helper;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.epm.epbs.common.cache.ILoader;

public class AppCacheServiceHelper {
	

    private static IAppCache getAppCache() {
    	
        return AppCache.get("_epbs.");
    }
    
    public static void  put(String key, Object value) {
    	getAppCache().put(key, value);
    }

    public static void put(String key, Object value, int timeout) {
        getAppCache().put(key, value, timeout);
    }

    public static String  getString(String key) {
    	return getAppCache().get(key, String.class);
    }
    
    public static Object  get(String key) {
    	return getAppCache().get(key, Object.class);
    }
    
    /**
     * On a miss, the loader runs once and its result is stored with the given timeout. A null
     * result is stored as "", so the next call returns "" from the cache and does not load again.
     */
    public static String getOrLoad(final String key,final int timeout,final ILoader<String> loader){
    	String v = getString(key);
		if(v == null){
			v = loader.load();
			v = v == null ? "" : v;
			put(key, v, timeout);
		}
		return v;
	}
    
    public static <T> T  get(String key, Class<T> clazz) {
    	return getAppCache().get(key, clazz);
    }
    
    public static void remove(String key) {
    	getAppCache().remove(key);
    }
    
    public static void clear() {
    	getAppCache().clear();
    }

}
