package kd.epm.epbs.common.database;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of bounded size: keys are kept in a ring of the given capacity, and once the ring is full
 * a new key takes the slot of the oldest one, whose entry is dropped. Replacing the value of a key
 * already present does not move it. All methods are synchronized, so one instance can be shared by
 * threads.
 */
public class RingHashMap<K, V> {

    private final Object[] ring;
    private final Map<K, V> map;
    private int next = 0;

    public RingHashMap(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive: " + capacity);
        }
        this.ring = new Object[capacity];
        this.map = new HashMap<>(capacity * 2);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        if (map.containsKey(key)) {
            return map.put(key, value);
        }
        Object oldest = ring[next];
        if (oldest != null) {
            map.remove(oldest);
        }
        ring[next] = key;
        next = (next + 1) % ring.length;
        map.put(key, value);
        return null;
    }
}
