// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

/**
 * A local memory region with the timeout and largest size of its CacheConfigInfo.
 */
class LocalMemoryCacheImpl implements LocalMemoryCache {

	private final int timeout;
	private final TimedStore<Object> store;

	LocalMemoryCacheImpl(CacheConfigInfo config) {
		this.timeout = config == null ? 0 : config.getTimeout();
		this.store = new TimedStore<>(config == null ? 0 : config.getMaxItemSize());
	}

	@Override
	public Object get(String key) {
		return store.get(key);
	}

	@Override
	public void put(String key, Object value) {
		if (value == null) {
			store.remove(key);
		} else {
			store.put(key, value, timeout);
		}
	}

	@Override
	public void remove(String... keys) {
		if (keys != null) {
			for (String key : keys) {
				store.remove(key);
			}
		}
	}

	@Override
	public void clear() {
		store.clear();
	}
}
