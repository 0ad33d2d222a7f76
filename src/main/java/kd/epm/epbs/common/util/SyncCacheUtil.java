package kd.epm.epbs.common.util;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.cache.LocalMemoryCache;
import kd.epm.epbs.common.cache.helper.AppCacheServiceHelper;

/**
 * Freshness of local caches. Each key has a local time (in the node's LocalMemoryCache) and an
 * app time (in the shared app cache). A local entry is stale when its local time is older than
 * the app time: writers bump the app time, loaders stamp the local time.
 */
public class SyncCacheUtil {

	private static final String LOCAL_TIME_PREFIX = "sync_localtime#";

	private static final String APP_TIME_PREFIX = "sync_apptime#";

	/**
	 * Last stamp handed out. Stamps strictly increase, so an update made right after a load (or a
	 * load right after an update) is never lost in the same millisecond.
	 */
	private static final AtomicLong LAST_STAMP = new AtomicLong();

	private SyncCacheUtil() {
	}

	private static long nextStamp() {
		long now = System.currentTimeMillis();
		return LAST_STAMP.updateAndGet(last -> Math.max(now, last + 1));
	}

	public static void updateLocalCacheTime(LocalMemoryCache cache, String key) {
		cache.put(LOCAL_TIME_PREFIX + key, nextStamp());
	}

	/**
	 * 0 when the key was never stamped locally.
	 */
	public static long getTimeFromLocalCache(LocalMemoryCache cache, String key) {
		return toLong(cache.get(LOCAL_TIME_PREFIX + key));
	}

	/**
	 * 0 when the key was never updated in the app cache.
	 */
	public static long getTimeFromAppCache(String key) {
		return toLong(AppCacheServiceHelper.get(APP_TIME_PREFIX + key));
	}

	public static void updateAppCacheTime(String key) {
		AppCacheServiceHelper.put(APP_TIME_PREFIX + key, nextStamp());
	}

	/**
	 * The app time of the key; when it has none yet, one is stamped now and returned.
	 */
	public static Long getOrCreateAppCacheTime(String key) {
		long time = getTimeFromAppCache(key);
		if (time == 0L) {
			synchronized (SyncCacheUtil.class) {
				time = getTimeFromAppCache(key);
				if (time == 0L) {
					time = nextStamp();
					AppCacheServiceHelper.put(APP_TIME_PREFIX + key, time);
				}
			}
		}
		return time;
	}

	private static long toLong(Object value) {
		if (value == null) {
			return 0L;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = value.toString().trim();
		return text.isEmpty() ? 0L : Long.parseLong(text);
	}
}
