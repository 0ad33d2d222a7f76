package kd.epm.epbs.common.util;

/**
 * 数字工具
 */
public class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * Negative odd numbers count as odd too.
	 */
	public static boolean isOdd(int value) {
		return (value & 1) != 0;
	}

	/**
	 * The decimal integer in the text (surrounding blanks ignored). null, blank or text that is not
	 * an int, such as "A" or "1.5", gives 0.
	 */
	public static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
