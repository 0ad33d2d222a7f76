// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries that drops the least recently used one beyond it. Not
 * thread-safe (callers keep one per thread).
 */
public class LRUCache<K, V> {

	private final LinkedHashMap<K, V> map;

	public LRUCache(int maxSize) {
		this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return maxSize > 0 && size() > maxSize;
			}
		};
	}

	public V get(K key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}

	public V remove(K key) {
		return map.remove(key);
	}

	public void evictAll() {
		map.clear();
	}
}
