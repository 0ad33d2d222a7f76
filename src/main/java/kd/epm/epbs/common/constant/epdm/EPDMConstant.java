/*
 * Decides which database route and data link the EPDM application uses, and whether ClickHouse is
 * in play. Route and link choices prefer the EPM.DW data-source configuration when one is loaded,
 * then fall back to EPM.EPDM or to records of the isc_database_link form. A data model's link is
 * found by mapping the model to its main model through the preset form and reading that model's
 * databaselink field. Link checks can run a connection test through the iscb ISCDataCopyService,
 * and each result is cached for the current thread. Whether ClickHouse is enabled comes from the
 * EPM.DW configuration's database type, or from a parameter setting when no such configuration
 * exists.
 */
package kd.epm.epbs.common.constant.epdm;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.database.AbsDataSource;
import kd.epm.epbs.common.database.DbQueryUtils;
import kd.epm.epbs.common.database.EpbsDataSourceFactory;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.epdm.DataModelPresetEnum;
import kd.epm.epbs.common.enums.form.EpdmDatamodelEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 全局常量类
 */
public class EPDMConstant {

    /**
     * Logger used only by testConnection to record failed or erroring connection tests.
     */
    private static final Log log = LogFactory.getLog(EPDMConstant.class);

    //应用编码
    public static final String APPID = "epdm";
    public static final String CURR_VERSION = "v1";
    public static final String ISCX_SOURCE_APP_KEY = "source_app";
    public static final String ISCX_CUSTOM_RESID = "customResId";
    public static final String SOURCE = "epm";
    /**
     * DB_ROUTE is the fallback whenever no configuration is loaded for DW_ROUTE; both are private,
     * so callers reach them through getDBRoute and getDWRoute.
     */
    private static final DBRoute DB_ROUTE = new DBRoute("EPM.EPDM");
    private static final DBRoute DW_ROUTE = new DBRoute("EPM.DW");
    public static final DBRoute ISCB_ROUTE = new DBRoute("iscb");
    //ClickHouse 数据链接的编码
    public static final String ClickHouse_LinkNumber = "epdm_dw";
    public static final String KD_ClickHouse = "KD_ClickHouse";
    public static final String ISC_DATABASE_LINK = "isc_database_link";
    public static final DBRoute EIP_DB_ROUTE = new DBRoute("eip");

    /**
     * Primary-key column names in lowercase, capitalized and uppercase spellings, for both id and
     * fid.
     */
    public static String[] PK_KEYS = new String[] {"id", "ID", "Id", "fid", "Fid", "FID"};

    //专属ETL存储目录 id
    public static final Long ETL_CATALOG_ID = 7686577343970153157L;


    public static DBRoute getDBRoute() {
        return getDBRoute(null);
    }

    /**
     * Returns DW_ROUTE as soon as at least one configuration is loaded for EPM.DW, and DB_ROUTE
     * otherwise.
     */
    public static DBRoute getDBRoute(Long datamodelId) {
        List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
        if (CollectionUtils.isNotEmpty(configs)) {
            return DW_ROUTE;
        }
        return DB_ROUTE;
    }

    /**
     * 是否是ClickHouse数据库
     * @param link
     * @return
     */
    public static boolean isClickHouse(String link) {
        // Looks the link up without a connection test or a full load; a link that cannot be found
        // counts as not ClickHouse.
        DynamicObject cfg = getLink(link, false, false);
        return isClickHouse(cfg);
    }

    public static boolean isClickHouse(DynamicObject cfg) {
        return null!=cfg && KD_ClickHouse.equals(cfg.getString("database_type"));
    }

    /**
     * 根据快照方案判断是否为clickhouse库
     * @param datamodelId
     * @return
     */
    public static boolean isClickHouse(Long datamodelId) {
        // The preset check runs first. If it passes, the answer depends on the model's own link,
        // and a model with no link gives false.
        if(isClickHouseByPreset(datamodelId)){
            String link = getDatabaseLink(datamodelId);
            if(StringUtils.isNotEmpty(link)){
                return isClickHouse(link);
            }
        }
        return false;
    }

    public static boolean isClickHouseByPreset(Long datamodelId){
        DataModelPresetEnum dataModelPreset = DataModelPresetEnum.getDataModelPreset(datamodelId);
        // A model with no preset entry passes this check. Its database link then decides in
        // isClickHouse(Long). A preset entry passes only when it is flagged as ClickHouse and
        // enableClickHouse() is true.
        if(null==dataModelPreset) return true;
        if(dataModelPreset.isClickhouse() && enableClickHouse()){
            return true;
        }
        return false;
    }


    public static String getClickHouseLink(Long datamodelId) {
        // Gives null for a null id or when ClickHouse is disabled. If EPM.DW has a configuration,
        // its route key is returned without reading the model. Otherwise the model's link is
        // checked with a connection test and returned. A link that is missing or is not of type
        // KD_ClickHouse makes the check throw KDBizException.
        if (IDUtils.isNotNull(datamodelId) && enableClickHouse()) {
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isNotEmpty(configs)) {
                return DW_ROUTE.getRouteKey();
            }
            String link = getDatabaseLink(datamodelId);
            if (StringUtils.isNotEmpty(link)) {
                checkClickHouseLink(link, true, false);
                return link;
            }
        }
        return null;
    }


    public static String getClickHouseLink() {
        // Passes "" when the DW route is itself ClickHouse, otherwise "epdm_dw". getLink treats
        // the empty string as a request for the DW (or EPDM) configuration.
        return getClickHouseLink(getClickHouseLinkNoCheck());
    }
    public static String getClickHouseLinkNoCheck() {
        //DW 路由本身为 ClickHouse 时不需要单独的数据链接编码
        return EpbsDataSourceFactory.isClickhouse(getDWRoute()) ? "" : ClickHouse_LinkNumber;
    }

    /**
     * When enabled, returns the same string it was given once the check passes, even if the check
     * matched the DW fallback configuration rather than that link.
     */
    public static String getClickHouseLink(String link) {
        if (enableClickHouse()) {
            checkClickHouseLink(link, true, false);
            return link;
        }
        return null;
    }


    /**
     * getLink may already throw here, through checkLink, when checkState is set and the connection
     * test fails. If the found link is missing or not KD_ClickHouse and EPM.DW has a
     * configuration, that first configuration is returned instead, whatever checkState is. Without
     * that fallback, checkState decides: true throws KDBizException, and false returns the null or
     * non-ClickHouse record unchanged.
     */
    public static DynamicObject checkClickHouseLink(String link, boolean checkState, boolean fullInfo) {
        DynamicObject cfg = getLink(link, checkState, fullInfo);
        if (null == cfg || !KD_ClickHouse.equals(cfg.getString("database_type"))) {
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isNotEmpty(configs)) {
                return EpbsDataSourceFactory.getDbConfig(configs.get(0), DynamicObject.class);
            }
        }
        if (checkState && (null == cfg || !KD_ClickHouse.equals(cfg.getString("database_type")))) {
            throw new KDBizException(String.format(ResManager.loadKDString("数据链接%1$s无效，请先配置编码为%2$s，连接类型为“KD_ClickHouse”的连接。", "EPDMConstant_1", "epm-epml-common"), link, link));
        }
        return cfg;
    }

    /**
     * The checked configuration may be the EPM.DW fallback. Only a KD_ClickHouse one is opened
     * from its own fields; anything else is opened by the route key that getDbConfig put in attr1.
     */
    public static AbsDataSource getClickHouseDs(String link) {
        // checkState is true, so a missing link with no DW fallback throws before cfg is read
        // below.
        DynamicObject cfg = checkClickHouseLink(link, true, true);
        if (isClickHouse(cfg)) {
            return DbQueryUtils.getDataSource(cfg, null);
        }

        return EpbsDataSourceFactory.getDataSource(cfg.getString("attr1"), true);
    }

    /**
     * 是否启用ClickHouse数据库
     * @return
     */
    public static boolean enableClickHouse() {
        //未配置 DW 数据源时按参数设置判断，否则按 DW 数据源的数据库类型判断
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        // Loads the DW configurations for the tenant and account of the current request context.
        List<DBConfig> configs = DBConfig.loadFromDataCenter(tenantId, DW_ROUTE.getRouteKey(), accountId, false);
        if (CollectionUtils.isEmpty(configs)){
            // With no DW configuration, the answer comes from a reflective call to
            // ParamSettingServiceHelper.getBoolean with 0L and the key EpdmEnableClickHouse.
            return (Boolean) ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper",
                    "getBoolean",0L,"EpdmEnableClickHouse");
        }else {
            DBConfig dbConfig = configs.get(0);
            // Only the first configuration is consulted; its database type name is compared
            // case-insensitively with ClickHouse. requireNonNull throws NullPointerException when
            // the type is absent.
            return Objects.requireNonNull(dbConfig.getDBType()).name().equalsIgnoreCase("ClickHouse");
        }
    }

    /**
     * 获取模型数据链接
     *
     * @param datamodelId
     * @return
     */
    public static String getDatabaseLink(Long datamodelId) {
        // Runs two lookups: first the preset row of the model, to get its main model, then the
        // main model's databaselink. For example, model 100 whose preset has mainmodel 5 returns
        // model 5's link, while a model with no preset row reads its own link.
        if (IDUtils.isNull(datamodelId))
            return null;
        String selectFields = String.join(",",
                "field",
                "mainmodel",
                "datamodel");
        QFilter filter = new QFilter("datamodel", "=", datamodelId);
        DynamicObject preset = QueryServiceHelper.queryOne(EPDMDataModelPresetConstant.FORM_ID, selectFields, new QFilter[]{filter});
        long dmMainId = null != preset ? preset.getLong("mainmodel") : datamodelId.longValue();
        // A preset row whose mainmodel is empty yields null rather than falling back to the model
        // itself.
        if (IDUtils.isNull(dmMainId))
            return null;
        filter = new QFilter(EpdmDatamodelEnum.id.s(), "=", dmMainId);
        selectFields = String.join(",",
                EpdmDatamodelEnum.number.s(),
                EpdmDatamodelEnum.databaselink.s());
        DynamicObject dmMain = QueryServiceHelper.queryOne(EpdmDatamodelEnum.getFormId(), selectFields, new QFilter[]{filter});
        return null != dmMain ? dmMain.getString(EpdmDatamodelEnum.databaselink.s()) : null;
    }

    /**
     * Finds the self-type link registered for source app "epm". Unlike getLink, it runs no state
     * check.
     */
    public static DynamicObject getSelfLink(boolean fullInfo) {
        QFilter qFilter = new QFilter("database_type", "=", "self").and(new QFilter("source_app", "=", SOURCE));
        DynamicObject cfg = QueryServiceHelper.queryOne(ISC_DATABASE_LINK, "id,number,state,database_type", new QFilter[]{qFilter});
        if (null == cfg)
            return null;
        if (fullInfo) {
            cfg = BusinessDataServiceHelper.loadSingle(cfg.get("id"), ISC_DATABASE_LINK);
        }
        return cfg;
    }

    /**
     * An empty number, or one equal to EPM.DW in any case, resolves to the first EPM.DW
     * configuration, then the first EPM.EPDM one, and only then the self link record. Any other
     * number is matched exactly against the link number.
     */
    public static DynamicObject getLink(String number, boolean checkState, boolean fullInfo) {
        QFilter qFilter;
        if (StringUtils.isEmpty(number) || DW_ROUTE.getRouteKey().equalsIgnoreCase(number)) {
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(DW_ROUTE.getRouteKey());
            if (CollectionUtils.isEmpty(configs)) {
                configs = EpbsDataSourceFactory.loadDBConfigs(DB_ROUTE.getRouteKey());
            }
            if (!CollectionUtils.isEmpty(configs)) {
                return EpbsDataSourceFactory.getDbConfig(configs.get(0), DynamicObject.class);
            }
            qFilter = new QFilter("database_type", "=", "self").and(new QFilter("source_app", "=", SOURCE));
        } else {
            qFilter = new QFilter("number", "=", number);
        }
        DynamicObject cfg = QueryServiceHelper.queryOne(ISC_DATABASE_LINK, "id,number,state,database_type", new QFilter[]{qFilter});
        if (null == cfg)
            return null;
        // The first query reads just four fields, so fullInfo reloads the whole record by its id.
        if (fullInfo) {
            cfg = BusinessDataServiceHelper.loadSingle(cfg.get("id"), ISC_DATABASE_LINK);
        }
        if (checkState) {
            checkLink(cfg);
        }
        return cfg;
    }

    public static void checkLink(DynamicObject cfg) {
        DBTypeEnum type = DBTypeEnum.getBy(cfg.getString("database_type"));
        // Self and current-database links skip the connection test. Every other type, including
        // one DBTypeEnum does not recognise, must pass testConnection or a KDBizException naming
        // the link is thrown.
        if (DBTypeEnum.SELF != type && type != DBTypeEnum.CURRENTDB) {
            if (!EPDMConstant.testConnection(cfg.getString("number"))) {
                throw new KDBizException(String.format(ResManager.loadKDString("数据链接%1$s状态不可用。", "MainModelServiceHelper_1", "epm-epml-business", new Object[0]), new Object[]{cfg.getString("number")}));
            }
        }
    }

    public static int getQueryMaxSize() {
        // A missing setting gives 0.
        Integer epdmQueryMaxSize = (Integer) ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper",
                "getInt",0L,"EpdmQueryMaxSize");
        if (null == epdmQueryMaxSize) {
            epdmQueryMaxSize = 0;
        }
        return Math.toIntExact(epdmQueryMaxSize);
    }

    //同一线程内缓存数据链接的连接测试结果
    public static boolean testConnection(String dblinkNumber) {
        // The cache key holds the link number, so within one thread each link is tested once and a
        // failed result is reused as well. An empty result map or any exception gives false. The
        // success value is parsed as text, so only "true" in any case counts.
        return (Boolean) ThreadCache.get("testConnection_dblink_" + dblinkNumber, () -> {
            boolean flag = false;
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper
                        .invokeBizService("isc", "iscb", "ISCDataCopyService", "testConnection",
                                new Object[]{dblinkNumber});
                if (MapUtils.isNotEmpty(result)) {
                    flag = Boolean.parseBoolean(String.valueOf(result.get("success")));
                    if (!flag) {
                        log.error("testConnection error:" + result.get("message"));
                    }
                }
            } catch (Exception e) {
                log.error("testConnection error:" + dblinkNumber, e);
            }
            return flag;
        });
    }


    /**
     *
     * @return EPM.DW
     */
    public static String getDWRoute(){
        return DW_ROUTE.getRouteKey();
    }

    /**
     *  sql中的数据库替换 EPM.EPDM  转换为 EPM.DW
     * @param presetEnumNumber
     */
    public static String replaceEpdmToDw(String presetEnumNumber){
        // Replaces every occurrence of EPM.EPDM with the uppercase DW route key "EPM.DW"; for
        // example "EPM.EPDM.t1" becomes "EPM.DW.t1". A null input gives "".
        return null!=presetEnumNumber ? presetEnumNumber.replace("EPM.EPDM", getDWRoute().toUpperCase(Locale.ROOT)) : "";
    }

}
