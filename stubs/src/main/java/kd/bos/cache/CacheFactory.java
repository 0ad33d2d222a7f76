// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.cache.tempfile.TempFileCacheImpl;

/**
 * Gives the caches of this process: local memory regions by (region, type), shared sessionless
 * caches by region, and one temporary-file cache.
 */
public abstract class CacheFactory {

	private static final CacheFactory COMMON = new CommonCacheFactory();

	public static CacheFactory getCommonCacheFactory() {
		return COMMON;
	}

	/**
	 * The local memory cache of the region and type; the config of the first call that creates it
	 * applies.
	 */
	public abstract LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo config);

	public abstract DistributeSessionlessCache getDistributeSessionlessCache(String region);

	/**
	 * The temporary-file cache; it is a TempFileCacheDownloadable.
	 */
	public abstract TempFileCache getTempFileCache();

	private static final class CommonCacheFactory extends CacheFactory {

		private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
		private final Map<String, DistributeSessionlessCache> sessionlessCaches = new ConcurrentHashMap<>();
		private final TempFileCacheDownloadable tempFileCache = new TempFileCacheImpl();

		@Override
		public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo config) {
			return localCaches.computeIfAbsent(region + "|" + type, k -> new LocalMemoryCacheImpl(config));
		}

		@Override
		public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
			return sessionlessCaches.computeIfAbsent(region == null ? "" : region, k -> new DistributeSessionlessCacheImpl());
		}

		@Override
		public TempFileCache getTempFileCache() {
			return tempFileCache;
		}
	}
}
