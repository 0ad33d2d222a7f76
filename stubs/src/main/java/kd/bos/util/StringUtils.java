// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * True for a non-empty text of digits only.
	 */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
