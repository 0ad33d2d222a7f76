// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory app caches, one map per app name. Entries put with a timeout are dropped once it
 * has passed.
 */
public class AppCache implements IAppCache {

	private static final Map<String, AppCache> CACHES = new ConcurrentHashMap<>();

	private final Map<String, Entry> entries = new ConcurrentHashMap<>();

	private static final class Entry {
		final Object value;
		final long expireAt;

		Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}

	public static IAppCache get(String appName) {
		return CACHES.computeIfAbsent(appName, k -> new AppCache());
	}

	@Override
	public void put(String key, Object value) {
		entries.put(key, new Entry(value, Long.MAX_VALUE));
	}

	@Override
	public void put(String key, Object value, int timeout) {
		long expireAt = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : Long.MAX_VALUE;
		entries.put(key, new Entry(value, expireAt));
	}

	/**
	 * The value, or null when absent or expired; a value of another class is read as text when
	 * a String is asked for.
	 */
	@Override
	public <T> T get(String key, Class<T> clazz) {
		Entry e = entries.get(key);
		if (e == null) {
			return null;
		}
		if (e.expireAt < System.currentTimeMillis()) {
			entries.remove(key, e);
			return null;
		}
		if (e.value == null || clazz.isInstance(e.value)) {
			return clazz.cast(e.value);
		}
		if (clazz == String.class) {
			return clazz.cast(String.valueOf(e.value));
		}
		throw new ClassCastException(key + ": " + e.value.getClass().getName() + " is not " + clazz.getName());
	}

	@Override
	public void remove(String key) {
		entries.remove(key);
	}

	@Override
	public void clear() {
		entries.clear();
	}
}
