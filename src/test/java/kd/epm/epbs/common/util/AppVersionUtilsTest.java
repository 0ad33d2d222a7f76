/*
 * Checks that createVersion keeps one row per app and version, and that getInitVersion reads the
 * init version or, for an app with no rows, saves one and returns it. A fresh account per run
 * keeps earlier rows out.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class AppVersionUtilsTest {

    private static DynamicObjectCollection versions(String app) {
        return QueryServiceHelper.query("epbs_customversion", "version", new QFilter("appnum", "=", app).toArray(), "version");
    }

    @Test
    public void initVersionIsTheFirstStoredOrSavedOnFirstUse() {
        RequestContext.create().setAccountId("appver" + System.nanoTime());
        AppVersionUtils.createVersion(AppTypeEnum.EMR, "2.0");
        AppVersionUtils.createVersion(AppTypeEnum.EMR, "1.5");
        // Creating 2.0 a second time adds no row, leaving two.
        AppVersionUtils.createVersion(AppTypeEnum.EMR, "2.0");
        assertEquals(2, versions("emr").size());
        // Gives 1.5, although 2.0 was created first.
        assertEquals("1.5", AppVersionUtils.getInitVersion("emr"));
        // "bgrp" has no versions, so the call saves exactly one row and returns its value.
        String first = AppVersionUtils.getInitVersion("bgrp");
        assertEquals(1, versions("bgrp").size());
        assertEquals(first, versions("bgrp").get(0).getString("version"));
    }
}
