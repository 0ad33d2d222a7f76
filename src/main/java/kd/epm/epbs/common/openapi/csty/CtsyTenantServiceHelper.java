/*
 * Reads ctsy_tenant records and resolves them either to a CstyTenantInfo for calls or to an
 * integration data source number. Master tenant lookups load enabled records of tenant type 0 and
 * keep one on the current account, cached per thread; getMaster, getMasterCtsyTenantDy and
 * isMasterTenant build on that lookup. Data source numbers come from isc_data_source rows whose
 * dblink equals a tenant's isclinkid. The tenant matching the current context maps to the fixed
 * local number. queryDsNumber and queryLocalDsNumber also require a successful connection test.
 */
package kd.epm.epbs.common.openapi.csty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.thirdapp.isc.IscServiceHelper;
import kd.epm.epbs.common.util.StringUtils;

public class CtsyTenantServiceHelper {
    private static final Log log = LogFactory.getLog(CtsyTenantServiceHelper.class);
    public static final String FORM_ID = "ctsy_tenant";

    /**
     * Number of the local data source, given to a tenant whose tenant id and account match the
     * current request.
     */
    public static final String SElF_DATASOURCE_NUMBER = "KDIERP";

    /**
     * 获取云平台配置（mc.tenant.ids）中的主租户ID列表
     */
    public static List<String> getMasterTenantsByMc() {
        try {
            // The property is parsed as a JSON array of objects. An entry is kept when isMaster's
            // text parses as true, case-insensitively, and tenantid is present. Example:
            // [{"tenantid":"t1","isMaster":"true"},{"tenantid":"t2","isMaster":false}] gives
            // ["t1"].
            String mcTenantIds = System.getProperty("mc.tenant.ids");
            if (StringUtils.isEmpty(mcTenantIds)) {
                return Collections.emptyList();
            }
            List<Map<String, Object>> tenantList = SerializationUtils.fromJsonString(mcTenantIds, List.class);
            return tenantList.stream()
                    .filter(jsonObj -> null != jsonObj && null != jsonObj.get("isMaster")
                            && Boolean.TRUE.equals(Boolean.valueOf(jsonObj.get("isMaster").toString()))
                            && null != jsonObj.get("tenantid"))
                    .map(jsonObj -> jsonObj.get("tenantid").toString())
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Malformed JSON or a non-object element is logged and yields an empty list instead of
            // an exception.
            log.error("CtsyTenantServiceHelper isMasterTenant error:", e);
            return Collections.emptyList();
        }
    }

    public static DynamicObjectCollection query(Collection<Long> tenantIds) {
        // Filters on the ctsy_tenant record id, not on the tenant code held in tenantid.
        return query(new QFilter("id", QCP.in, tenantIds));
    }

    private static DynamicObjectCollection query(QFilter qFilter) {
        // Loads only id, tenantid, accountid and isclinkid, which are the fields read by
        // queryIscDataSourceMap and queryDsNumber.
        return QueryServiceHelper.query(FORM_ID, "id,tenantid,accountid,isclinkid", qFilter.toArray());
    }


    /**
     * 获取远端数据源 number
     */
    public static Map<Long, String> queryIscDataSourceMap(Collection<Long> tenantIds) {

        // id number
        Map<Long, String> map = new HashMap<>();

        // dblink id => tenantid id
        Map<Long, Long> dsId2TenantIdMap = new HashMap<>(16);
        String currentAccountId = RequestContext.get().getAccountId();
        String tenantCode = RequestContext.get().getTenantId();

        // A tenant on the current account and tenant id maps straight to the local data source
        // number. Every other tenant is resolved through its link id.
        for (DynamicObject dy : query(tenantIds)) {
            // 使用本地数据源
            if (dy.getString("accountid").equals(currentAccountId)
                    && tenantCode.equals(dy.getString("tenantid"))){
                map.put(dy.getLong("id"), SElF_DATASOURCE_NUMBER);
            }else{
                // Tenants sharing one link id overwrite each other here, so only the last of them
                // can receive a number.
                dsId2TenantIdMap.put(dy.getLong("isclinkid"), dy.getLong("id"));
            }
        }
        // Example: tenant 1 on the current context and tenant 2 with link 50, where source DS2 has
        // dblink 50, gives {1=KDIERP, 2=DS2}. A tenant whose link has no data source is left out
        // of the map.
        for (DynamicObject ds : QueryServiceHelper.query("isc_data_source",
                "id,number,dblink",
                new QFilter("dblink", QCP.in, dsId2TenantIdMap.keySet()).toArray())) {

            Long tenantId = dsId2TenantIdMap.get(ds.getLong("dblink"));
            if (tenantId != null) {
                map.put(tenantId, ds.getString("number"));
            }
        }
        return map;
    }

    public static DynamicObject getTenantInfo(long tenantId) {
        // Returns null for an unknown id, the case get(Long) guards against explicitly.
        return QueryServiceHelper.queryOne(FORM_ID, "number,name", new QFilter("id", QCP.equals, tenantId).toArray());
    }

    /**
     * 判断当前是否是主租户（协同中心配置 【0：主租户】）
     */
    public static boolean isMasterTenant() {
        // Uses only the enabled type-0 ctsy_tenant records on the current account; the
        // mc.tenant.ids property is not consulted.
        return getMasterCtsyTenant().isPresent();
    }
    private static final String ID_MANUSIGN = "2244225778244316160";

    /**
     * 是否隐藏下推ERP的菜单
     */
    public static boolean isHidden2Erp(String menuId){
        // Only this one menu id returns true; any other id, including null, gives false.
        return ID_MANUSIGN.equals(menuId);
    }

    /**
     * 获取主租户的信息
     */
    public static CstyTenantInfo getMaster() {
        // Throws KDBizException through getMasterCtsyTenantDy when no master tenant exists on the
        // current account.
        return get(getMasterCtsyTenantDy());
    }

    public static Optional<DynamicObject> getMasterCtsyTenant() {
        // The result is kept in the thread cache under this key, so repeated calls on one thread
        // reuse it instead of loading again.
        return (Optional<DynamicObject>) ThreadCache.get("MasterCtsyTenan", () -> {
            QFilter[] filters = new QFilter[]{new QFilter("tenanttype", "=", "0")
                    , new QFilter("enable", "=", Boolean.TRUE)};
            Map<Object, DynamicObject> targetTenantMap = BusinessDataServiceHelper.loadFromCache("ctsy_tenant", filters);

            if (CollectionUtils.isEmpty(targetTenantMap)) {
                return Optional.empty();
            }

            // 取当前账套下的第一个主租户
            String currentAccountId = RequestContext.get().getAccountId();
            // With several master records on one account, the one chosen is whichever the loaded
            // map iterates first.
            return targetTenantMap.values()
                    .stream()
                    .filter(e -> currentAccountId.equals(e.getString("accountid")))
                    .findFirst();
        });
    }

    public static DynamicObject getMasterCtsyTenantDy() {
        Optional<DynamicObject> masterCtsyTenant = getMasterCtsyTenant();
        if (masterCtsyTenant.isPresent()) {
            return masterCtsyTenant.get();
        }
        throw new KDBizException(ResManager.loadKDString("无法获取主租户信息。", "CtsyTenantServiceHelper_3",
                "epm-epbs-common"));
    }


    /**
     * 获取当前租户id:ctsy_tenant id:accountid
     */
    public static String getCurTenantInfo(Long ctsyTenantId) {
        RequestContext ctx = RequestContext.getOrCreate();
        // Example: tenant t1, ctsy_tenant id 100 and account a1 give "t1:100:a1"; a null id
        // appears as the text null.
        return ctx.getTenantId() + ":" + ctsyTenantId + ":" + ctx.getAccountId();
    }

    public static CstyTenantInfo get(String tenantCode, String accountId) {
        CstyTenantInfo cstyTenantInfo = new CstyTenantInfo();
        cstyTenantInfo.setTenantCode(tenantCode);
        cstyTenantInfo.setAccountId(accountId);
        // 如果当前环境的租户信息和请求一致时，直接使用本地接口
        if (StringUtils.equals(cstyTenantInfo.getTenantCode(), RequestContext.getOrCreate().getTenantId())
                && StringUtils.equals(cstyTenantInfo.getAccountId(), RequestContext.getOrCreate().getAccountId())) {
            cstyTenantInfo.setSelf(true);
        }
        return cstyTenantInfo;
    }

    public static CstyTenantInfo get(Long cstyTenantId) {
        QFilter[] filters = new QFilter[]{new QFilter("id", "=", cstyTenantId)};
        DynamicObject dy = QueryServiceHelper.queryOne(FORM_ID, "id,number,accountid,tenantid", filters);
        if (dy == null) {
            // The missing id is formatted into the localized message, so the error names the
            // record that was looked up.
            throw new KDBizException(String.format(ResManager.loadKDString("ID为%s的租户配置可能已删除，不存在了。",
                    "CtsyTenantServiceHelper_6",
                    "epm-epbs-common"),cstyTenantId));
        } else {
            return get(dy.getString("tenantid"), dy.getString("accountid"));
        }
    }

    protected static CstyTenantInfo get(DynamicObject dy) {
        // Used for records already loaded, such as the master tenant, so the id query in get(Long)
        // is skipped.
        return get(dy.getString("tenantid"), dy.getString("accountid"));
    }

    public static String queryDsNumber(String tenantCode, String accountId) {

        // A set, so records sharing a link id add it once; with no matching tenant it stays empty.
        Collection<Long> isclinkids = new HashSet<>(16);
        for (DynamicObject dy : query(new QFilter("tenantid", QCP.equals, tenantCode).and("accountid", QCP.equals, accountId))) {
            isclinkids.add(dy.getLong("isclinkid"));
        }

        for (DynamicObject ds : QueryServiceHelper.query("isc_data_source",
                "id,number,dblink.id,dblink.number",
                new QFilter("dblink", QCP.in, isclinkids).toArray())) {

            // Each candidate costs a live connection test, tried in query order; null results when
            // none connects.
            if (IscServiceHelper.testConnection(ds.getString("dblink.number")).isSuccess()) {
                // 返回第一个可以连接
                return ds.getString("number");
            }
        }
        return null;
    }

    /**
     * Applies the same first-reachable rule as queryDsNumber to any filter on isc_data_source.
     */
    private static String getDsNumber(QFilter qFilter) {
        for (DynamicObject ds : QueryServiceHelper.query("isc_data_source",
                "id,number,dblink.id,dblink.number",
                qFilter.toArray())) {

            if (IscServiceHelper.testConnection(ds.getString("dblink.number")).isSuccess()) {
                return ds.getString("number");
            }
        }
        return null;
    }

    /**
     * 获取本地数据源number
     */
    public static String queryLocalDsNumber() {
        // Prefers the source numbered KDIERP, then falls back to any source whose link has
        // database type self and state S. Null when neither yields a reachable source.
        String number = getDsNumber(new QFilter("number", QCP.equals, SElF_DATASOURCE_NUMBER));
        if (number == null) {
            // 判断系统是否存在本地数据源
            number = getDsNumber(new QFilter("dblink.database_type", QCP.equals, "self")
                    .and("dblink.state", QCP.equals, "S"));
        }
        return number;
    }
}
