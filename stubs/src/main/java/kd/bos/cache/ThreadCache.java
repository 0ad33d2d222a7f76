// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread; a pool thread's values are cleared when its task ends (see
 * kd.bos.thread.ThreadLifeCycleManager).
 */
public class ThreadCache {

	private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

	/**
	 * The value under the key; when absent, the loader's value, which is kept unless null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key, CacheLoader<T> loader) {
		Map<String, Object> map = VALUES.get();
		Object value = map.get(key);
		if (value == null && loader != null) {
			value = loader.load();
			if (value != null) {
				VALUES.get().put(key, value);
			}
		}
		return (T) value;
	}

	public static void put(String key, Object value) {
		if (value == null) {
			VALUES.get().remove(key);
		} else {
			VALUES.get().put(key, value);
		}
	}

	public static void remove(String key) {
		VALUES.get().remove(key);
	}

	/**
	 * Drops every value of the current thread.
	 */
	public static void clear() {
		VALUES.remove();
	}
}
