/*
 * Null-safe emptiness checks for maps: null and maps without entries both count as empty.
 */
package kd.epm.epbs.common.util;

import java.util.Map;

/**
 * Map工具
 */
public class MapUtils {

	private MapUtils() {
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}
}
