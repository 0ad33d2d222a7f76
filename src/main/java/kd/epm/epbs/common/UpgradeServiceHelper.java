/*
 * Runs the upgrade records stored in epbs_upgrade_record for one app and logs each attempt. A
 * public entry first takes a per-app mutex. handleUpgradeLocked then loads the matching records in
 * creation order and dispatches each one by its pluginclazz: a KSQL resource path runs as SQL, an
 * IUpgradeService runs its before and after hooks, and an IUpgrade runs its excute. Each attempt
 * sets the record's status string to success or failure and fills an epbs_upgrade_log row, and
 * both are saved before the next record starts. The static upgradeStatusMap remembers, per account
 * and app, batch runs that finished without failure, until clear() is called.
 */
package kd.epm.epbs.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.elasticsearch.ESUtils;
import kd.epm.epbs.common.thread.EpbsThreadPools;
import kd.epm.epbs.common.util.EpbsOperationResult;
import kd.epm.epbs.common.util.MutexServiceHelper;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

/**
 * 系统版本升级服务
 */
public class UpgradeServiceHelper {

    private final static Log LOGGER = LogFactory.getLog(UpgradeServiceHelper.class);

    /**
     * Status codes are stored as strings in the record's status field. This class writes only 9
     * and 2 to records, and uses 1 only as a map value.
     */
    private static final int notUpgrade = 0;
    private static final int upgradeing = 1;
    private static final int upgradeSuccess = 9;
    private static final int upgradeFail = 2;

    /**
     * Keys have the form "batchExcuteUpgradeByAppHome&<account>&<app>". Only the presence of a key
     * matters, so the stored value is not read.
     */
    private static Map<String, Integer> upgradeStatusMap = new ConcurrentHashMap<>();

    /**
     * 指定产品同步升级
     */
    public static EpbsOperationResult upgrade2AppNum(String appNum) {
        // Automatic run over every record of the app whose status is not "9", so failed records
        // and records never run are tried again.
        return handleUpgrade(appNum,
                new QFilter("status", "<>", upgradeSuccess + ""), true);
    }

    /**
     * @param appNum 产品
     * @param qFilter 升级的过滤条件
     * @param isAuto 是否自动升级 true自动升级
     */
    public static EpbsOperationResult handleUpgrade(String appNum, QFilter qFilter, boolean isAuto) {

        //升级锁
        Optional<String> require = MutexServiceHelper.requestMutex(appNum, "epbs_upgrade_record", "upgrade");
        // A present Optional carries the refusal message. Returning here skips the try/finally, so
        // a lock this call never obtained is not released.
        if (require.isPresent()) {
            LOGGER.info("升级服务请求锁失败：" + require.get());
            return new EpbsOperationResult(false, require.get());
        }
        try {
            return handleUpgradeLocked(appNum, qFilter, isAuto);
        } finally {
            //升级锁释放
            MutexServiceHelper.release(appNum, "epbs_upgrade_record", "upgrade");
        }
    }

    private static EpbsOperationResult handleUpgradeLocked(String appNum, QFilter qFilter, boolean isAuto) {
        LOGGER.info("升级服务开始：当前traceid:" + RequestContext.getOrCreate().getTraceId());
        // Restricts the caller's filter to this app. The createtime ordering makes records run in
        // the order they were created.
        QFilter qf = new QFilter("appnum", "=", appNum);
        qf.and(qFilter);
        DynamicObject[] dys = BusinessDataServiceHelper.load("epbs_upgrade_record", "id," +
                        "number,appnum,pluginclazz,status,desc",
                qf.toArray(), "createtime");


        for (DynamicObject dy : dys) {

            //自动升级并且已经升级到9，说明已经升级成功，跳过
            if ((upgradeSuccess + "").equals(dy.getString("status")) && isAuto) {
                continue;
            }
            DynamicObject logdy = createLogDynamicObject(dy);
            //自动升级
            logdy.set("type", isAuto ? "0" : "1");
            String pluginClazz = dy.getString("pluginclazz");

            // The label lets each handled branch break out of the try and skip the
            // unsupported-class fallback below. The finally still saves the record and its log on
            // break, continue and exception alike.
            tryClose:try {

                //升级SQL,路径格式为：KSQL@poolcode:filepath,如：KSQL@default:META-INF/upgrade/epbs.sql
                if (UpgradeServiceHelper.isKSQL(pluginClazz)) {
                    // This continue still passes through finally, so KSQL records are saved and
                    // logged like the others.
                    excuteUpgradeKSQL(pluginClazz, dy, logdy);
                    continue;
                }

                //执行升级
                Object service = ReflectUtils.newInstance(pluginClazz);
                if (service instanceof IUpgradeService) { //使用SQL升级
                    //存在失败提示
                    if (excuteUpgradeServiceFail((IUpgradeService)service, logdy)) {
                        // A failing hook has already written its message into logdy's opdesc, and
                        // modifyLogStatus appends that after this failure text.
                        modifyLogStatus(dy, logdy, upgradeFail, getOpDesc(String.format("upgrade failed:[%s]", dy.getString("number"))));
                        break tryClose;
                    }

                    modifyLogStatus(dy, logdy, upgradeSuccess, String.format("upgrade successful:[%s]", dy.getString("number")));
                    break tryClose;

                } else if (service instanceof IUpgrade) {//代码升级脚本
                         EpbsOperationResult excute = ((IUpgrade)service).excute();
                         if (excute.isSuccess()) {
                             modifyLogStatus(dy, logdy, upgradeSuccess, String.format("upgrade successful:[%s]", dy.getString("number")));
                         } else {
                             modifyLogStatus(dy, logdy, upgradeFail, getOpDesc(String.format("upgrade failed:[%s,%s]", dy.getString("number"), excute.getMsg())));

                         }
                         break tryClose;
                }
                // Reached only when the created object implements neither upgrade interface.
                modifyLogStatus(dy, logdy, upgradeFail, String.format("no support upgrade:[%s]", dy.getString("number")));

            } catch (Throwable t) {
                // Any throwable, including reflection or SQL errors, marks only this record as
                // failed, and the loop moves on to the next record.
                modifyLogStatus(dy, logdy, upgradeFail, String.format("upgrade exception[%s,%s,%s] %s",
                        dy.getString("number"), dy.getString("desc"),
                        pluginClazz, ThrowableHelper.toString(t)));
                LOGGER.error("升级异常:" + ThrowableHelper.toString(t), t);
            } finally {
                // Saving per record keeps progress, so a later automatic run skips records that
                // already reached 9.
                SaveServiceHelper.save(new DynamicObject[] {dy});
                LogORM.create().insert(Collections.singletonList(logdy));
            }
        }

        LOGGER.info("升级服务执行完毕。");
        // Fails when a record failed; per-record results live in status and log.
        String failed = Arrays.stream(dys).filter(dy -> (upgradeFail + "").equals(dy.getString("status")))
                .map(dy -> dy.getString("number")).collect(Collectors.joining(","));
        // Reads the status after this run. For example, record A succeeding and record B throwing
        // gives "upgrade failed:[B]". An empty selection returns the no-argument result.
        return failed.isEmpty() ? new EpbsOperationResult() : new EpbsOperationResult(false, String.format("upgrade failed:[%s]", failed));
    }

    /**
     * 修改升级状态
     */
    private static void modifyLogStatus(DynamicObject upgradeDy, DynamicObject logdy, int status, String msg) {
        upgradeDy.set("status", status + "");
        // Any opdesc already on the log row, such as hook error text from
        // excuteUpgradeServiceFail, is kept after the new message. getOpDesc then caps the whole
        // text at 2000 chars.
        msg = StringUtils.isEmpty(logdy.getString("opdesc")) ? msg : msg + " " + logdy.getString("opdesc");

        logdy.set("opdesc", getOpDesc(msg));
        if (status == upgradeSuccess) {
            LOGGER.info(msg);
        } else {
            LOGGER.error(msg);
        }

    }

    /**
     * 按体系触发升级
     */
    public static void batchExcuteUpgradeByAppHome(String appNum, List<String> numbers) {

        // The key ignores numbers. Once a run for this account and app succeeds, later calls
        // return here whatever numbers they pass, until clear() empties the map.
        String key = "batchExcuteUpgradeByAppHome&" + RequestContext.getOrCreate().getAccountId() + "&" + appNum;
        //缓存
        if (upgradeStatusMap.containsKey(key)) {
            return;
        }
        // Runs asynchronously, so the caller gets no result. Calls that arrive before a run
        // finishes are not held back by the map.
        EpbsThreadPools.commonExecute(() -> {

            try {
                QFilter qFilter = new QFilter("number", "in", numbers);
                if (handleUpgrade(appNum, qFilter, true).isSuccess()) {
                    // Only a run with no failed record adds the key, so later calls for the same
                    // account and app skip scheduling.
                    upgradeStatusMap.put(key, upgradeing);
                }
            } catch (Exception e) {
                // Errors are only logged. The key stays absent, so a later call tries again.
                LOGGER.error(e);
            }

        });

    }

    /**
     * 执行业务代码升级，返回是否存在失败
     */
    private static boolean excuteUpgradeServiceFail(IUpgradeService service, DynamicObject logdy) {

        // A null result counts as success. A failed result writes its text to opdesc and reports
        // true.
        Function<UpgradeResult, Boolean> supplier = (e) -> {
            if (e == null || e.isSuccess()) {
                return false;
            }
            logdy.set("opdesc", getMsg(e));
            return true;
        };

        // The || short-circuits, so the after hook runs only when the before hook did not fail.
        // All four arguments are passed as null.
        return supplier.apply(service.beforeExecuteSqlWithResult(null, null, null, null))
                || supplier.apply(service.afterExecuteSqlWithResult(null, null, null, null));

    }

    private static String getOpDesc(String desc) {
        if (StringUtils.isNotEmpty(desc)) {
            // Caps the text at 2000 chars: a 2500-char text becomes its first 1997 chars plus
            // "...", exactly 2000. Null or empty input passes through unchanged.
            desc = desc.length() > 2000 ? desc.substring(0, 1997) + "..." : desc;
        }
        return desc;
    }

    private static DynamicObject createLogDynamicObject(DynamicObject dy) {
        // Each attempt gets a fresh log row, tied back by upgradeid to the record's id, with the
        // current user, trace id and time.
        DynamicObject newDy = BusinessDataServiceHelper.newDynamicObject("epbs_upgrade_log");
        newDy.set("appnum", dy.getString("appnum"));
        newDy.set("username", RequestContext.getOrCreate().getUserName());
        newDy.set("opname", dy.getString("number"));
        newDy.set("opdate", new Date());
        newDy.set("traceid", RequestContext.getOrCreate().getTraceId());
        newDy.set("upgradeid", dy.getLong("id"));

        return newDy;
    }

    private static String getMsg(UpgradeResult upgradeResult) {
        // Joins the error info and the log with " & " only when both are present. For example, "E"
        // and "L" give "E & L", while "" and "L" give "L".
        String msg = StringUtils.isEmpty(upgradeResult.getErrorInfo()) ? "" : upgradeResult.getErrorInfo();
        if (StringUtils.isNotEmpty(msg)
                && StringUtils.isNotEmpty(upgradeResult.getLog())) {
            msg = msg + " & ";
        }
        msg = msg + (StringUtils.isEmpty(upgradeResult.getLog()) ? "" : upgradeResult.getLog());
        return getOpDesc(msg);
    }

    /**
     * Empties the batch marker map, so batchExcuteUpgradeByAppHome schedules again for every
     * account and app.
     */
    public static void clear() {
        upgradeStatusMap.clear();
    }

    public static boolean isKSQL(String pluginClazz) {
        // Null or empty counts as not KSQL. Any value starting with "KSQL" is routed to
        // excuteUpgradeKSQL.
        if (StringUtils.isNotEmpty(pluginClazz)) {
            return pluginClazz.startsWith("KSQL");
        }
        return false;
    }

    public static void excuteUpgradeKSQL(String sqlPath, DynamicObject dy, DynamicObject logdy) {
        // For "KSQL@default:META-INF/upgrade/epbs.sql", info[0] is "KSQL@default", which gives the
        // route "default", and info[1] is the resource path.
        String[] info = sqlPath.split(":");
        String dbroute = info[0].split("@")[1];
        String sql = ESUtils.getResourceFileAsString(info[1]);
        // The whole file text runs as one execute call. Any exception propagates to the caller's
        // catch, which marks the record as failed, so success is set only after this call returns.
        DB.execute(DBRoute.of(dbroute), sql);
        modifyLogStatus(dy, logdy, upgradeSuccess, String.format("upgrade successful:[%s]", dy.getString("number")));
    }

}
