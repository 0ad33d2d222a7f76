package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map初始化工具
 */
public class MapInitHelper {

	private MapInitHelper() {
	}

	/**
	 * A new mutable map holding the one entry.
	 */
	public static Map<String, Object> ofMap(String key, Object value) {
		Map<String, Object> map = new HashMap<>(4);
		map.put(key, value);
		return map;
	}
}
