// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

/**
 * A cache region kept in this process's memory.
 */
public interface LocalMemoryCache {

	Object get(String key);

	void put(String key, Object value);

	void remove(String... keys);

	void clear();
}
