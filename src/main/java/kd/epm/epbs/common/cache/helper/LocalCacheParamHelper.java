/*
 * Reads positive integer cache settings from a JSON parameter object fetched by reflection,
 * falling back to the default the caller passes in.
 */
package kd.epm.epbs.common.cache.helper;

import com.alibaba.fastjson.JSONObject;

import kd.epm.epbs.common.util.ReflectUtils;

public class LocalCacheParamHelper {

	
	
	private static JSONObject getParamCacheConfig() {
		Long userId  = 0L;
		Object[] params2 = new Object[] {userId, "PEpbsLocalCacheConfig"};
		JSONObject json = (JSONObject) ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper", "getJSON", params2);
		if(json == null) {
			json = new JSONObject();
		}
		return json;
	}
	
	/**
	 * Fetches the configuration again on every call. A missing key or a value below 1 gives the
	 * default: a stored 0 returns defaultValue, while a stored 30 returns 30.
	 */
	private static Integer getCacheIntValue(String key,int defaultValue) {
		JSONObject config = getParamCacheConfig();
		Integer i = config.getInteger(key);
		if(i!=null &&  (i==null ||i >= 1)) {
			return i;
		}
		return defaultValue;
	}
	
	public static int getCacheTimout(String key,int defaultValue) {
		return getCacheIntValue(key,defaultValue);
	} 
	
	public static int getCacheMaxSize(String key,int defaultValue) {
		return getCacheIntValue(key,defaultValue);
	} 
}
