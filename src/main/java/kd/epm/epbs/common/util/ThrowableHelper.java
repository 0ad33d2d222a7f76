package kd.epm.epbs.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class ThrowableHelper {

	private ThrowableHelper() {
	}

	/**
	 * The full stack trace text, causes included, as printStackTrace writes it. null gives "".
	 */
	public static String toString(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		try (PrintWriter pw = new PrintWriter(sw)) {
			t.printStackTrace(pw);
		}
		return sw.toString();
	}
}
