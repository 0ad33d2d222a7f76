/*
 * Checks the dimension type cache and the app cache against records saved by ModelFixture. With
 * the bean factory spied through a static mock, two reads of the type cache are expected to cause
 * one load, after which types are found by id, by app and type, and not at all for an unknown app.
 * Apps saved after a load reach the app cache only after removeCache, and isChanged is expected to
 * report the new record.
 */
package kd.epm.epbs.common.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.Mockito.times;

import org.junit.Test;
import org.mockito.Mockito;
import org.mockito.MockedStatic;

import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.DimTypeBeanFactory;
import kd.epm.epbs.common.util.AppUtils;
import kd.epm.epbs.common.util.ModelUtil;

public class DimTypeAppTypeCacheTest {

    @Test
    public void dimensionTypesAndAppsAreCachedAndReloaded() {
        ModelFixture f = ModelFixture.build();
        long entityType = ModelFixture.dimType("1");
        // CALLS_REAL_METHODS keeps the factory working while the test counts getDimTypeMap calls.
        try (MockedStatic<DimTypeBeanFactory> factory = Mockito.mockStatic(DimTypeBeanFactory.class, Mockito.CALLS_REAL_METHODS)) {
            // Invalidated inside the block so that the next get loads while the static mock is
            // recording.
            DimTypeCacheHelper.invalidate();
            DimTypeCache types = DimTypeCacheHelper.get();
            assertSame(types, DimTypeCacheHelper.get());
            // Two gets give one load, because the second get returns the cached instance.
            factory.verify(() -> DimTypeBeanFactory.getDimTypeMap(anyMap()), times(1));
            assertEquals(DimTypeEnum.Entity, types.getDimTypeById(entityType).getDimTypeEnum());
            assertEquals("epbs_member", types.getDimType("epbs", DimTypeEnum.Entity).getMemberTreemodel());
            assertTrue(types.getDimTypeByApp("nope").isEmpty());
        }

        // Cleared before the apps are saved, so the next read loads them.
        AppUtils.removeCache();
        ModelFixture.save("epbs_apptype", "number", "epbs", "name", "epbs");
        long bgm = ModelFixture.save("epbs_apptype", "number", "bgm", "name", "bgm");
        assertEquals(bgm, (long) AppUtils.getAppCache().getId("bgm"));
        // An unknown app number gives 0 rather than null.
        assertEquals(0L, (long) AppUtils.getAppCache().getId("nope"));
        assertTrue(AppUtils.getAppTypesCache().contains(AppTypeEnum.BGM));
        long far = ModelFixture.save("epbs_apptype", "number", "far", "name", "far");
        // far was saved after the cache loaded, so isChanged reports it and its id is found only
        // after removeCache.
        assertTrue(AppUtils.getAppCache().isChanged());
        AppUtils.removeCache();
        assertEquals(far, (long) AppUtils.getAppCache().getId("far"));
        assertEquals(AppTypeEnum.EPBS, ModelUtil.getAppType(f.modelId));
        assertEquals(AppTypeEnum.EB, AppUtils.getCommonAppNum("eb"));
    }
}
