/*
 * Builds catalog rows and checks the tree the EPDM model cache makes of them. The cache is kept as
 * one object until it is dropped by invalidateModelKeyById.
 */
package kd.epm.epbs.common.cache.model.epdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import kd.epm.epbs.common.cache.permset.EpdmAuthSetBeanCache;
import kd.epm.epbs.common.model.ModelFixture;

public class EpdmDataModelCacheTest {

    @Test
    public void epdmModelCacheGivesTheCatalogTree() {
        ModelFixture.build();
        // The root row uses a fixed number and long number; the two children point to it by
        // parent_id.
        long root = ModelFixture.save("iscx_catalog", "number", "EPM_759F7B55", "name", "epm", "source_app", "epm",
                "long_number", "INDUSTRY/EPM_759F7B55");
        long child = ModelFixture.save("iscx_catalog", "number", "C" + root, "name", "child", "source_app", "epm",
                "long_number", "INDUSTRY/EPM_759F7B55/C" + root, "parent_id", root);
        long other = ModelFixture.save("iscx_catalog", "number", "O" + root, "name", "other", "source_app", "fi",
                "long_number", "INDUSTRY/EPM_759F7B55/O" + root, "parent_id", root);
        // Drops the cached model so the rows just saved are read.
        EpdmDataModelCacheHelper.invalidateModelKeyById();

        EpdmModelCache cache = EpdmDataModelCacheHelper.get();
        assertSame(cache, EpdmDataModelCacheHelper.get());
        // The model takes the fixed root id and the number "epdm", whatever the root row is
        // called.
        assertEquals(EpdmDataModelCacheHelper.EPM_ROOT_ID, (long) cache.getModel().getId());
        assertEquals("epdm", cache.getModel().getNumber());
        Map<Long, EpdmDataModelCateBean> cates = cache.getDataModelCateMap();
        assertSame(cates.get(root), cates.get(child).getParent());
        assertEquals("child", cates.get(child).getNameString());
        assertTrue(cates.get(root).getChilds().contains(cates.get(child)));
        // This row hangs under the root but has source_app "fi", so it is left out of the tree.
        assertFalse(cates.containsKey(other));
        assertTrue(cache.getAuthSet() instanceof EpdmAuthSetBeanCache);

        EpdmDataModelCacheHelper.invalidateModelKeyById();
        // After dropping, a new cache object is built.
        assertNotSame(cache, EpdmDataModelCacheHelper.get());
    }
}
