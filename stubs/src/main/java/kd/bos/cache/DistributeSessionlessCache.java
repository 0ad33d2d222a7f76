// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

/**
 * A shared cache of text values with a timeout per entry (here: kept in this process).
 */
public interface DistributeSessionlessCache {

	/**
	 * Keeps the value for timeoutSeconds (0 or less: no timeout).
	 */
	void put(String key, String value, int timeoutSeconds);

	/**
	 * The value, or null when absent or timed out.
	 */
	String get(String key);

	void remove(String key);
}
