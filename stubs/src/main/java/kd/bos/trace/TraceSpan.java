// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.trace;

/**
 * A timed span of work (type and name given by the caller); closing it ends it.
 */
public class TraceSpan implements AutoCloseable {

	private final long startTime;
	private long endTime;

	TraceSpan(String type, String name) {
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds from start to close, or to now while open.
	 */
	public long getDuration() {
		return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
	}

	@Override
	public void close() {
		if (endTime == 0) {
			endTime = System.currentTimeMillis();
		}
	}
}
