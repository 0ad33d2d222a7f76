/*
 * Checks the common, temporary, thread-level, app and node caches. Every test runs under a fresh
 * account id, so entries left by earlier tests or runs cannot be hit.
 */
package kd.epm.epbs.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.helper.AppCacheServiceHelper;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.util.SyncCacheUtil;

public class LocalCacheTest {

    private String acct;

    @Before
    public void setUp() {
        // Clears the thread-level copies first, since the thread may still hold values from an
        // earlier test.
        ThreadCache.clear();
        // nanoTime makes the account id, and so every key built from it, unique to this test.
        acct = "localcache" + System.nanoTime();
        RequestContext.create().setAccountId(acct);
    }

    @Test
    public void localCacheLoadsOnceAndReloadsWhenStale() {
        AtomicInteger loads = new AtomicInteger();
        ILoader<String> loader = () -> "v" + loads.incrementAndGet();
        String key = acct + ".k";
        ICache common = CacheGenFactory.getCommonCache();
        assertEquals("v1", common.getOrLoad(key, loader));
        assertEquals("v1", common.getOrLoad(key, loader));
        // another kind of cache keeps its own value under the same key, on the same thread
        assertEquals("temp", CacheGenFactory.getTemporaryCache().getOrLoad(key, () -> "temp"));
        // a newer app time (a change made elsewhere) reloads in the next request
        SyncCacheUtil.updateAppCacheTime(key);
        // Bumping the app time alone is not enough within one request: the thread-level copy still
        // answers v1, so it is cleared to act as a new request.
        ThreadCache.clear();
        assertEquals("v2", common.getOrLoad(key, loader));
        common.invalidateByKey(key);
        assertEquals("v3", common.getOrLoad(key, loader));
        // prefix invalidation also drops what this thread has seen
        common.put(key + ".a", "A1");
        // Dropping by prefix also removes the thread's copy, so the next load gives A2 rather than
        // the old A1.
        common.invalidateStartsWithKey(key + ".");
        assertNull(common.getIfPresent(key + ".a"));
        assertEquals("A2", common.getOrLoad(key + ".a", () -> "A2"));
    }

    /**
     * The extra strings are part of the key: ("m"), ("m","x") and ("m","x","y") are three entries,
     * so loads run 1, 1, 2, 3. After close, ("m") loads again as 4.
     */
    @Test
    public void threadCacheLoadsOncePerKeysAndStartsAfreshAfterClose() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        assertEquals(1, (int) EpbsThreadCache.get(acct, 1L, "m", loads::incrementAndGet));
        assertEquals(1, (int) EpbsThreadCache.get(acct, 1L, "m", loads::incrementAndGet));
        assertEquals(2, (int) EpbsThreadCache.get(acct, 1L, "m", "x", loads::incrementAndGet));
        assertEquals(3, (int) EpbsThreadCache.get(acct, 1L, "m", "x", "y", loads::incrementAndGet));
        EpbsThreadCache.getInstance().close();
        assertEquals(4, (int) EpbsThreadCache.get(acct, 1L, "m", loads::incrementAndGet));
    }

    @Test
    public void appAndNodeCachesKeepTheirScope() {
        String key = acct + ".app";
        // a null load is kept as "" until the timeout, so the loader is not asked again
        assertEquals("", AppCacheServiceHelper.getOrLoad(key, 60, () -> null));
        // The earlier null was stored as "", so "late" is never loaded while the 60-second timeout
        // lasts.
        assertEquals("", AppCacheServiceHelper.getOrLoad(key, 60, () -> "late"));
        GlobalCacheServiceHelper.setCacheKey(acct + "s1");
        assertEquals("f1", GlobalCacheServiceHelper.getOrLoadNode("Foo", () -> "f1"));
        // Node keys ignore case: "Foo" is read back as "FOO".
        assertEquals("f1", GlobalCacheServiceHelper.getIfPresent("FOO"));
        GlobalCacheServiceHelper.setCacheKey(acct + "s2");
        // Node entries are scoped by the cache key, so under s2 the entry made under s1 is absent.
        assertNull(GlobalCacheServiceHelper.getIfPresent("foo"));
        // The fixed-key variant is not scoped that way: the entry made under s2 is found under s1,
        // case-insensitively, and "other" is never loaded.
        assertEquals("f1", GlobalCacheServiceHelper.getOrLoadNodeFixKey(acct + "fix", () -> "f1"));
        GlobalCacheServiceHelper.setCacheKey(acct + "s1");
        assertEquals("f1", GlobalCacheServiceHelper.getOrLoadNodeFixKey(acct + "FIX", () -> "other"));
    }
}
