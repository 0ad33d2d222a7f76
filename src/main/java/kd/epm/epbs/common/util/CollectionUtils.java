/*
 * Null-safe emptiness checks for collections; a null reference counts as empty.
 */
package kd.epm.epbs.common.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isEmpty(Collection<?> coll) {
		return coll == null || coll.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> coll) {
		return !isEmpty(coll);
	}
}
