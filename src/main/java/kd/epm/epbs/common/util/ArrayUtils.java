/*
 * Null-safe emptiness checks for arrays: null and zero-length both count as empty.
 */
package kd.epm.epbs.common.util;

/**
 * 数组工具
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	public static <T> boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	public static <T> boolean isNotEmpty(T[] array) {
		return !isEmpty(array);
	}
}
