// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.cache;

/**
 * A cache shared by the instances of one app.
 */
public interface IAppCache {

	void put(String key, Object value);

	/**
	 * @param timeout seconds the entry is kept
	 */
	void put(String key, Object value, int timeout);

	<T> T get(String key, Class<T> clazz);

	void remove(String key);

	void clear();
}
