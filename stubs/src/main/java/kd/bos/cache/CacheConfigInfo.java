// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.io.Serializable;

/**
 * Settings of a local memory cache: timeout in seconds (0 or less: no timeout) and the largest
 * number of items (0 or less: no limit).
 */
public class CacheConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int timeout;
	private int maxItemSize;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getMaxItemSize() {
		return maxItemSize;
	}

	public void setMaxItemSize(int maxItemSize) {
		this.maxItemSize = maxItemSize;
	}
}
