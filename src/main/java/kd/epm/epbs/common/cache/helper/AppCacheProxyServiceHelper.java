/*
 * Static facade over the app cache instance supplied by AppCacheProxyFactory, which is fetched
 * again on every call instead of being held in a field. The plain put and get calls pass straight
 * through. The byte-serialized pair stores an object as the string built by ObjectSerialUtil, then
 * reads it back by fetching that string and deserializing it.
 */
package kd.epm.epbs.common.cache.helper;

import kd.bos.entity.cache.IAppCache;
import kd.epm.epbs.common.cache.factory.AppCacheProxyFactory;
import kd.epm.epbs.common.util.ObjectSerialUtil;

import org.apache.commons.lang.StringUtils;

public class AppCacheProxyServiceHelper {
	

    private static IAppCache getAppCache() {
    	
        return AppCacheProxyFactory.getInstance();
    }
    
    public static void  put(String key, Object value) {
    	getAppCache().put(key, value);
    }

    public static void put(String key, Object value, int timeout) {
        getAppCache().put(key, value, timeout);
    }

    public static void putByteSerialized(String key, Object value) {
        put(key, ObjectSerialUtil.toByteSerialized(value));
    }

    public static void putByteSerialized(String key, Object value, int timeout) {
        put(key, ObjectSerialUtil.toByteSerialized(value), timeout);
    }

    public static String  getString(String key) {
    	return getAppCache().get(key, String.class);
    }
    
    public static Object  get(String key) {
    	return getAppCache().get(key, Object.class);
    }
    
    public static <T> T  get(String key, Class<T> clazz) {
    	return getAppCache().get(key, clazz);
    }
    
    /**
     * Returns null when the key is missing or holds an empty string. The result is cast unchecked
     * to the T the caller expects, so a type mismatch only shows up where the value is used.
     */
    public static <T> T getBySerializedBytes(String key) {
    	String o = getString(key);
        if(StringUtils.isNotEmpty(o)){
            return (T) ObjectSerialUtil.deSerializedBytes(o);
        }
        return null;
    }
    
    public static void remove(String key) {
    	getAppCache().remove(key);
    }
    
    public static void clear() {
    	getAppCache().clear();
    }

}
