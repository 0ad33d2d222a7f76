// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids from one rising sequence per process, started from the current time.
 */
public class ID {

	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() << 10);

	public static long genLongId() {
		return SEQUENCE.incrementAndGet();
	}

	public static String genStringId() {
		return String.valueOf(genLongId());
	}
}
