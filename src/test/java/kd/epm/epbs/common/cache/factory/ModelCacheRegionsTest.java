/*
 * Checks that the cache regions built by CacheGenFactory are separate, that node entries can be
 * dropped by key, and that parameter settings saved in epbs_paramsetting reach their readers.
 */
package kd.epm.epbs.common.cache.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import kd.epm.epbs.common.cache.ExtDimMemberLocalMemoryCache;
import kd.epm.epbs.common.cache.MemberLocalMemoryCache;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.cache.helper.LocalCacheParamHelper;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;

public class ModelCacheRegionsTest {

    @Test
    public void modelMemberAndExtraDimensionCachesAreSeparate() {
        ModelFixture f = ModelFixture.build();
        // The member cache of the entity dimension is held under "dim." plus the dimension number.
        EpbsMemberCache members = EpbsMemberCacheHelper.get(f.modelId, f.entityDim);
        assertTrue(CacheGenFactory.getMemberCache() instanceof MemberLocalMemoryCache);
        assertTrue(CacheGenFactory.getExtDimMemberCache() instanceof ExtDimMemberLocalMemoryCache);
        // Clearing the model cache and then the extra-dimension cache leaves the same member cache
        // object in place each time.
        CacheGenFactory.getModelCache().invalidateAll();
        assertSame(members, CacheGenFactory.getMemberCache().getIfPresent("dim." + f.entityDim));
        CacheGenFactory.getExtDimMemberCache().invalidateAll();
        assertSame(members, CacheGenFactory.getMemberCache().getIfPresent("dim." + f.entityDim));
    }

    @Test
    public void nodeCacheEntriesCanBeInvalidatedByTheirKey() {
        ModelFixture.build();
        AtomicInteger loads = new AtomicInteger();
        assertEquals(1, (int) GlobalCacheServiceHelper.getOrLoadNode("REGION-Key", loads::incrementAndGet));
        assertEquals(1, (int) GlobalCacheServiceHelper.getOrLoadNode("REGION-Key", loads::incrementAndGet));
        // Dropping the key makes the next call load again, giving 2.
        GlobalCacheServiceHelper.invalidateCacheByKey("REGION-Key");
        assertEquals(2, (int) GlobalCacheServiceHelper.getOrLoadNode("REGION-Key", loads::incrementAndGet));
    }

    @Test
    public void parameterSettingsReachTheirReaders() {
        ModelFixture.build();
        // With no setting saved, each reader returns its given default, and the query size reads
        // 0.
        assertEquals(600, LocalCacheParamHelper.getCacheTimout("region_timeout", 600));
        assertEquals(0, EPDMConstant.getQueryMaxSize());
        // Settings are saved with user id 0; the local cache settings are a JSON object keyed by
        // setting name.
        ModelFixture.save("epbs_paramsetting", "userid", 0L, "number", "PEpbsLocalCacheConfig", "value", "{\"region_timeout\":30,\"region_size\":0}");
        ModelFixture.save("epbs_paramsetting", "userid", 0L, "number", "EpdmQueryMaxSize", "value", "5000");
        assertEquals(30, LocalCacheParamHelper.getCacheTimout("region_timeout", 600));
        // region_size is saved as 0, yet the default 9 comes back, so a zero size counts as not
        // set.
        assertEquals(9, LocalCacheParamHelper.getCacheMaxSize("region_size", 9));
        assertEquals(5000, EPDMConstant.getQueryMaxSize());
    }
}
