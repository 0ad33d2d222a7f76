// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

class DistributeSessionlessCacheImpl implements DistributeSessionlessCache {

	private final TimedStore<String> store = new TimedStore<>(0);

	@Override
	public void put(String key, String value, int timeoutSeconds) {
		if (value == null) {
			store.remove(key);
		} else {
			store.put(key, value, timeoutSeconds);
		}
	}

	@Override
	public String get(String key) {
		return store.get(key);
	}

	@Override
	public void remove(String key) {
		store.remove(key);
	}
}
