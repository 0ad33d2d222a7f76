package kd.epm.epbs.common.mock.biz;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.mock.DynamicObjectMocker;
import kd.epm.epbs.common.mock.plugin.EpbsJunitNoDependenciesTest;
import kd.epm.epbs.common.model.bean.EnumValueBean;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

import org.junit.Test;

/**
 * An app's own model (not EMR) whose property and enum caches come from resource files, each with
 * a blank line between its lines.
 */
public class MemberCacheMockTest extends EpbsJunitNoDependenciesTest {

    private static final long MODEL_ID = 1717001L;
    private static final String DIR = "kd/epm/epbs/common/mock/biz/memberCacheMock";

    @Test
    public void cachesOfAnotherAppsModelFromResourceFiles() {
        DynamicObjectMocker row = new DynamicObjectMocker("eb_model");
        row.add("id", MODEL_ID).add("number", "MEMBERS").add("name", "members").add("shownumber", "MEMBERS").add("srcappnum", "eb")
                .add("appnums", "eb").add("datasource_id", 0L).add("mddxds_id", 0L);
        EpbsModelCacheMock<EpbsModelCache> modelCacheMock = new EpbsModelCacheMock<>();
        modelCacheMock.init(row.getObject());
        modelCacheMock.setDimensionMap(new HashMap<>(16));
        EpbsModelCache modelCache = modelCacheMock.getModelCache();
        pluginMock.customMockStatic(ModelCacheHelper.class,
                invocation -> "get".equals(invocation.getMethod().getName()) ? modelCache : invocation.callRealMethod());

        // Both dimensions are read, the one after the blank line too, and the property caches come back.
        assertEquals("[C1, S1]", MemberCacheMock.initPropCache(modelCache, DIR + ".prop").entrySet().stream()
                .filter(e -> e.getKey().startsWith(MODEL_ID + "&"))
                .map(e -> e.getValue().getProps().iterator().next().getNumber()).collect(Collectors.toList()).toString());

        // The enum item's values follow the blank line; member lines in the file are skipped.
        MemberCacheMock.initEnumCache(modelCache, DIR + ".member");
        EpbsEnumCache enumCache = MemberCacheMock.getEnumCache(MODEL_ID + "&501", () -> null);
        assertEquals("E1", enumCache.getEnum().getNumber());
        List<EnumValueBean> red = enumCache.getAllChildIncludeSelf(601L);
        assertEquals("[RED, DARKRED]", red.stream().map(EnumValueBean::getNumber).collect(Collectors.toList()).toString());
        assertEquals(null, MemberCacheMock.getEnumCache(MODEL_ID + "&7001", () -> null));
    }
}
