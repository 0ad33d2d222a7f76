// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.CustomParam;

/**
 * Custom system parameters by group number, kept in this process.
 */
public class SystemParamServiceHelper {

	private static final Map<String, Map<String, String>> GROUPS = new ConcurrentHashMap<>();

	/**
	 * A copy of the parameters of the group (empty when none were saved).
	 */
	public static Map<String, String> loadCustomParameterFromCache(CustomParam param) {
		Map<String, String> values = GROUPS.get(String.valueOf(param.getGroupNumber()));
		return values == null ? new HashMap<>() : new HashMap<>(values);
	}

	/**
	 * Saves the values into the group's parameters.
	 */
	public static void saveCustomParameter(CustomParam param, Map<String, String> values) {
		GROUPS.computeIfAbsent(String.valueOf(param.getGroupNumber()), k -> new ConcurrentHashMap<>()).putAll(values);
	}
}
