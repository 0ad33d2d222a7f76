// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.util;

import java.util.function.Supplier;

public class ThreadLocals {

	public static <T> ThreadLocal<T> create(Supplier<? extends T> initial) {
		return ThreadLocal.withInitial(initial);
	}
}
