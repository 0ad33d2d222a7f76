/*
 * Checks that OperationLogUtil.writeLog fills an operation log from the RequestContext user and IP
 * and from the entity's app, and that getOpDescription fills description arguments. Each written
 * log is read back from ThreadCache under AppLogInfoCache. setUp and each step clear ThreadCache
 * first, so lastLog sees only the latest write, or null when nothing was written.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.OpLogAppInfo;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.enums.OperationTypeEnum;

public class OperationLogUtilTest {

    /**
     * Subclass of OpLogAppInfo; descriptionArgumentsApplyToSubtypesOnly uses it to show that
     * arguments are filled in for it and not for a plain AppLogInfo.
     */
    public static class ExtLogInfo extends OpLogAppInfo {
        private static final long serialVersionUID = 1L;
    }

    @Before
    public void setUp() {
        RequestContext rc = RequestContext.create();
        rc.setUserId("13021");
        rc.setLoginIP("10.0.0.13");
        ThreadCache.clear();
    }

    private static OpLogAppInfo lastLog() {
        // Null default: returns null when no log was cached.
        return ThreadCache.get(OperationLogUtil.AppLogInfoCache, null);
    }

    @Test
    public void writeLogRecordsTheOperationForTheEntitysApp() {
        // Five-argument form: app number, entity, operation type, a description whose %s gets
        // "M01", and a keyword; the op name "新增" comes from OperationTypeEnum.ADD.
        OperationLogUtil.writeLog("epbs", "epbs_model", OperationTypeEnum.ADD,
                new MultiLangEnumBridge("保存了%s", "oplog_1", "epm-epbs-common", "M01"), "KW13");
        OpLogAppInfo log = lastLog();
        assertEquals("3J6GZ00WTQPR", log.getBizAppID());
        assertEquals("epbs_model", log.getBizObjID());
        assertEquals("新增", log.getOpName());
        assertEquals("KW13", log.getKeyWord());
        assertEquals(13021L, log.getUserID());
        assertEquals("10.0.0.13", log.getClientIP());
        assertEquals("保存了M01", OperationLogUtil.getOpDescription(log));
        ThreadCache.clear();
        // The form without an app number finds the same app id from the entity alone.
        OperationLogUtil.writeLog("epbs_model", OperationTypeEnum.DELETE, new MultiLangEnumBridge("删除了"));
        assertEquals("3J6GZ00WTQPR", lastLog().getBizAppID());
        // an app that does not exist is only logged, and nothing is written
        ThreadCache.clear();
        OperationLogUtil.writeLog("oplognoapp", "epbs_model", OperationTypeEnum.ADD, new MultiLangEnumBridge("x"), "");
        assertEquals(null, lastLog());
    }

    @Test
    public void descriptionArgumentsApplyToSubtypesOnly() {
        ExtLogInfo ext = new ExtLogInfo();
        // The argument "A1" fills the %s of the description.
        ext.setOpDesc(new kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge("改了%s", "oplog_2", "epm-epbs-common"), new String[] {"A1"});
        assertEquals("改了A1", OperationLogUtil.getOpDescription(ext));
        AppLogInfo plain = new AppLogInfo();
        // A plain AppLogInfo gets its description back as set, with %s left unfilled.
        plain.setOpDescription("改了%s");
        assertEquals("改了%s", OperationLogUtil.getOpDescription(plain));
    }
}
