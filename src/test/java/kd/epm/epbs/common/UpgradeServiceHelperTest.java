/*
 * Runs UpgradeServiceHelper against upgrade records saved under a per-test app number, with
 * plugins Ok and Bad returning success and failure. The assertions pin down the record statuses:
 * "0" when saved as pending, "9" after a successful run and "2" after a failed one. Each record
 * that runs adds one row to epbs_upgrade_log, so the log count shows which records ran.
 */
package kd.epm.epbs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class UpgradeServiceHelperTest {

    public static class Ok implements IUpgrade {
        @Override
        public EpbsOperationResult excute() {
            return new EpbsOperationResult(true, null);
        }
    }

    public static class Bad implements IUpgrade {
        @Override
        public EpbsOperationResult excute() {
            return new EpbsOperationResult(false, "not yet");
        }
    }

    /**
     * Saves one pending record. The creation time is a fixed base plus the order, one millisecond
     * apart, so a1, a2 and a3 keep a fixed order; the expected failure message lists a2 before a3
     * in that order.
     */
    private static DynamicObject record(String app, String number, String clazz, int order) {
        DynamicObject d = BusinessDataServiceHelper.newDynamicObject("epbs_upgrade_record");
        d.set("number", number);
        d.set("appnum", app);
        d.set("pluginclazz", clazz);
        d.set("status", "0");
        d.set("createtime", new Date(1_700_000_000_000L + order));
        SaveServiceHelper.save(new DynamicObject[] {d});
        return d;
    }

    private static String status(String app, String number) {
        return QueryServiceHelper.queryOne("epbs_upgrade_record", "status",
                new QFilter[] {new QFilter("appnum", "=", app), new QFilter("number", "=", number)}).getString("status");
    }

    private static int logs(String app) {
        return QueryServiceHelper.query("epbs_upgrade_log", "id", new QFilter("appnum", "=", app).toArray()).size();
    }

    @Test
    public void upgradeRunsPendingRecordsAndReportsFailures() {
        RequestContext.create().setUserId("48101");
        String app = "upa";
        record(app, "a1", Ok.class.getName(), 1);
        DynamicObject bad = record(app, "a2", Bad.class.getName(), 2);
        // String does not implement IUpgrade, so this record is expected to fail as well.
        record(app, "a3", String.class.getName(), 3);

        EpbsOperationResult r = UpgradeServiceHelper.upgrade2AppNum(app);
        assertFalse(r.isSuccess());
        assertEquals("upgrade failed:[a2,a3]", r.getMsg());
        assertEquals("9", status(app, "a1"));
        assertEquals("2", status(app, "a2"));
        // All three records ran once, one log each.
        assertEquals(3, logs(app));

        // the done record is not run again; once the failing ones pass, the run succeeds
        bad.set("pluginclazz", Ok.class.getName());
        // The in-memory object still holds the "0" it was saved with, so the failed status is set
        // again before saving; only the plugin class changes.
        bad.set("status", "2");
        SaveServiceHelper.save(new DynamicObject[] {bad});
        // The filter takes in a1 and a2, but a1 is already "9" and does not run again: one new
        // log, for a2, gives 4.
        r = UpgradeServiceHelper.handleUpgrade(app, new QFilter("number", "in", new String[] {"a1", "a2"}), true);
        assertTrue(r.isSuccess());
        assertEquals("9", status(app, "a2"));
        assertEquals(4, logs(app));
    }

    @Test
    public void lockIsReleasedAfterAFailureAndFailedBatchesRunAgain() throws InterruptedException {
        RequestContext.create().setUserId("48201");
        String app = "upb";
        DynamicObject bad = record(app, "b1", Bad.class.getName(), 1);
        try {
            // An unknown field makes the load throw from inside handleUpgrade.
            UpgradeServiceHelper.handleUpgrade(app, new QFilter("nosuchfield", "=", "x"), true);
            fail();
        } catch (RuntimeException expected) {
            // the load fails on the unknown field
        }
        // A second user then runs the upgrade for the same app; getting the ordinary failure
        // message back, not an exception, shows the first failure released the lock.
        RequestContext.create().setUserId("48202");
        assertEquals("upgrade failed:[b1]", UpgradeServiceHelper.upgrade2AppNum(app).getMsg());

        // The batch run does not finish before this call returns, so the test polls the log count.
        // The logs go from 1 to 2 while b1 still fails, then to 3 once its plugin passes.
        UpgradeServiceHelper.batchExcuteUpgradeByAppHome(app, Collections.singletonList("b1"));
        waitForLogs(app, 2);
        bad.set("pluginclazz", Ok.class.getName());
        SaveServiceHelper.save(new DynamicObject[] {bad});
        UpgradeServiceHelper.batchExcuteUpgradeByAppHome(app, Collections.singletonList("b1"));
        waitForLogs(app, 3);
        assertEquals("9", status(app, "b1"));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), then asserts the exact count, so a
     * run that logs too many also fails.
     */
    private static void waitForLogs(String app, int count) throws InterruptedException {
        for (int i = 0; i < 500 && logs(app) < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, logs(app));
    }
}
