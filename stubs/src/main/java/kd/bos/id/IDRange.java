// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.id;

/**
 * A range of ids from min to max.
 */
public class IDRange {

	private final long minId;
	private final long maxId;

	public IDRange(long minId, long maxId) {
		this.minId = minId;
		this.maxId = maxId;
	}

	public long getMinId() {
		return minId;
	}

	public long getMaxId() {
		return maxId;
	}

	@Override
	public String toString() {
		return minId + ":" + maxId;
	}
}
