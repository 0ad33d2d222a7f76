// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.util;

import java.lang.reflect.AccessibleObject;

public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/** Makes a field, method or constructor accessible. */
	public static void makeAccessible(AccessibleObject member) {
		member.setAccessible(true);
	}
}
