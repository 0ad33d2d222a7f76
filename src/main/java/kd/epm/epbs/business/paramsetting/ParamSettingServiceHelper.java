package kd.epm.epbs.business.paramsetting;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

/**
 * Parameter settings read by user and key (user 0 holds the settings that apply to everyone).
 * A key that is not set gives null.
 */
public class ParamSettingServiceHelper {

	public static JSONObject getJSON(Long userId, String key) {
		return (JSONObject) ParamSettingService.queryParamSetting(userId, key);
	}

	public static Boolean getBoolean(Long userId, String key) {
		return TypeUtils.castToBoolean(ParamSettingService.queryParamSetting(userId, key));
	}

	public static Integer getInt(Long userId, String key) {
		return TypeUtils.castToInt(ParamSettingService.queryParamSetting(userId, key));
	}
}
