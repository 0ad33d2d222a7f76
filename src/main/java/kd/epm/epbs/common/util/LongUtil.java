/*
 * Converts objects and strings to Long, turning null or blank input into 0, and checks whether a
 * value parses to a nonzero long.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * long类型转化工具
 */
public class LongUtil {

	private LongUtil() {
	}

	public static Long toLong(Object obj) {
		if (obj == null) {
			return 0L;
		}
		return toLong(obj.toString());
	}

	private static Long toLong(String str) {
		if (kd.bos.util.StringUtils.isBlank(str)) {
			return 0L;
		}
		return Long.valueOf(str);
	}

	public static List<Long> toLongList(Collection<String> list) {
		List<Long> result = new ArrayList<>();
		if (list != null && list.size() > 0) {
			// Each String element goes through the private String overload, so a blank element
			// becomes 0 while non-numeric text throws NumberFormatException.
			list.forEach(id -> result.add(toLong(id)));
		}
		return result;
	}

	public static boolean isvalidLong(Object obj) {
		if (Objects.isNull(obj)) {
			return false;
		}

		long temp;
		if (obj instanceof Long) {
			temp = (Long) obj;
		} else {
			try {
				temp = Long.parseLong(obj.toString());
			} catch (Throwable t) {
				return false;
			}
		}
		// Zero counts as invalid, so null, 0L, "0" and any text that fails to parse all return
		// false.
		return temp != 0L;
	}
}
