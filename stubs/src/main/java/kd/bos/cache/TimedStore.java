// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map whose entries end after a timeout and, when a largest size is given, drops the least
 * recently used entry beyond it. Thread-safe.
 */
public class TimedStore<V> {

	private static final class Entry<V> {
		final V value;
		final long expireAt;

		Entry(V value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}
	}

	private final int maxSize;
	private final LinkedHashMap<String, Entry<V>> map = new LinkedHashMap<>(16, 0.75f, true);

	/**
	 * @param maxSize largest number of entries; 0 or less: no limit
	 */
	public TimedStore(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @param timeoutSeconds 0 or less: no timeout
	 */
	public synchronized void put(String key, V value, int timeoutSeconds) {
		long expireAt = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
		map.put(key, new Entry<>(value, expireAt));
		if (maxSize > 0 && map.size() > maxSize) {
			purge();
			Iterator<String> it = map.keySet().iterator();
			while (map.size() > maxSize && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
	}

	public synchronized V get(String key) {
		Entry<V> e = map.get(key);
		if (e == null) {
			return null;
		}
		if (e.expireAt <= System.currentTimeMillis()) {
			map.remove(key);
			return null;
		}
		return e.value;
	}

	public synchronized boolean contains(String key) {
		return get(key) != null;
	}

	public synchronized V remove(String key) {
		Entry<V> e = map.remove(key);
		return e == null || e.expireAt <= System.currentTimeMillis() ? null : e.value;
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized int size() {
		purge();
		return map.size();
	}

	private void purge() {
		long now = System.currentTimeMillis();
		List<String> ended = new ArrayList<>();
		for (Map.Entry<String, Entry<V>> e : map.entrySet()) {
			if (e.getValue().expireAt <= now) {
				ended.add(e.getKey());
			}
		}
		ended.forEach(map::remove);
	}
}
