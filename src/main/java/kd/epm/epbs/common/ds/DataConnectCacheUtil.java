/*
 * Resolves data source connection details into DatasourceModel objects and caches them in the
 * global common cache under keys made of "_conn_adr_" plus a data source id or a model catalog.
 * Lookups by model id follow the model cache to a data source id, while lookups by catalog query
 * the model by number. Both end in getDataSource, which reads the epbs_datasource row, runs the
 * account check and builds a DatasourceModel that decrypts the credentials. The clear methods
 * invalidate those same keys, and a per-account unit-test flag in the app cache lets
 * checkDataSource skip the account comparison.
 */
package kd.epm.epbs.common.ds;

import java.util.Collection;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.cache.helper.AppCacheServiceHelper;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ModelUtil;

import org.apache.commons.beanutils.MethodUtils;

public class DataConnectCacheUtil {

    private static Log LOG = LogFactory.getLog( DataConnectCacheUtil.class );
    /**
     * 获取连接缓存
     * @param dataSourceId
     * @return
     */
    public static DatasourceModel getDataSourceCache(Long dataSourceId) {
        // getDataSource runs only on a cache miss; the id-keyed entry then serves later lookups of
        // that id until it is cleared or evicted.
        return GlobalCacheServiceHelper.getOrLoadFromCommonCache("_conn_adr_" + dataSourceId ,
                ()-> getDataSource(dataSourceId));
    }

    public  static  DatasourceModel getDataSourceCache(String modelCatalog ,Long modelId) {
        // With a model id, the catalog picks the cube's business model: MDDX models use the
        // model's MDDX data source, and others use its ordinary data source. A model cache that is
        // not an EpbsModelCache always uses the ordinary one, and all of these results share the
        // id-keyed entries.
        if ( IDUtils.isNotNull(modelId)){//不为空
            ModelCache modelCache = ModelCacheHelper.get(modelId);
            if (modelCache instanceof EpbsModelCache){
                EpbsModelCache epbsModelCache = (EpbsModelCache) modelCache;
                BizModelBean bizModelBean = epbsModelCache.getBizModelByCube(modelCatalog);

                if (bizModelBean.getDataSourceTypeEnum() == DataSourceTypeEnum.MDDX) {//Mddx数据多维
                    return getDataSourceCache(epbsModelCache.getModel().getMddxDataSource() );
                }
                return getDataSourceCache(epbsModelCache.getModel().getDataSource() );
            }
            return getDataSourceCache(modelCache.getModel().getDataSource() );

        }
        // Without a model id the entry is keyed by the catalog itself, and the loader calls
        // getDataSource directly, so no id-keyed entry is filled. An empty or unknown catalog
        // throws KDBizException only when the cache has to load.
        return GlobalCacheServiceHelper.getOrLoadFromCommonCache("_conn_adr_" + modelCatalog ,
                ()->{
                    if (StringUtils.isEmpty(modelCatalog)){
                        throw new KDBizException("modelCatalog is null.");
                    }
                    QFilter filter = new QFilter("number", "=", modelCatalog);
                    DynamicObjectCollection dys = ModelUtil.queryEpbsModel(filter);
                    // When several models share the number, the first row's datasource id is used.
                    if (!dys.isEmpty()){
                        return getDataSource(  ((DynamicObject)dys.get(0)).getLong( "datasource") );
                    }
                    throw new KDBizException("not found olap connection info.");
                });
    }

    /**
     * 清理连接缓存
     * @param dataSourceIds
     */
    public static void clearDataSourceCache(Collection<Object> dataSourceIds){
        // Only the id-keyed entries of the given ids are cleared; catalog-keyed entries are
        // cleared by clearDataSourceCache(modelCatalog).
        for (Object dataSourceId : dataSourceIds) {
            GlobalCacheServiceHelper.getCommonCache().invalidateByKey("_conn_adr_" + dataSourceId);
        }
    }

    /**
     * 清理连接缓存
     * @param modelCatalog
     */
    public static void clearDataSourceCache(String modelCatalog){
        if (StringUtils.isNotEmpty(modelCatalog)){
            // Invalidation is by prefix, so clearing catalog "AB" also drops the entry of catalog
            // "ABC".
            GlobalCacheServiceHelper.getCommonCache().invalidateStartsWithKey("_conn_adr_"+modelCatalog);
        }
    }

    /**
     * 获取数据连接地址
     * @param dataSourceId
     * @return
     */
    private static DatasourceModel getDataSource(long dataSourceId) {
        QFilter filter = new QFilter("id", "=", dataSourceId);
        DynamicObject dataSource = QueryServiceHelper.queryOne("epbs_datasource", "username,password,accountid,dataconnect,type", filter.toArray());

        if (dataSource == null) {
            throw new KDBizException(ResManager.loadKDString("数据源不存在，请检查体系设置。","DataConnectCacheUtil_6","epm-epbs-common"));
        }
        // The account check runs before the model is built, so a mismatched account fails even
        // when the credentials are valid.
        checkDataSource(dataSource);

        DatasourceModel datasourceModel = new DatasourceModel(dataSource.getString("dataconnect"), dataSource.getString("username"), dataSource.getString("password"));
        datasourceModel.setDataSourceType(DataSourceTypeEnum.getDataSourceType(dataSource.getString("type")));
        // This test applies to the username and password after the DatasourceModel constructor has
        // decrypted them.
        if(StringUtils.isEmpty(datasourceModel.getPassword()) || StringUtils.isEmpty(datasourceModel.getUsername())){
            throw new RuntimeException("olap connection password or user name is empty,please check olap connection info is correct.");
        }
        return datasourceModel;
    }

    /**
     * 按编码校验数据源
     * @param number
     */
    public static void checkDataSource(String number) {
        QFilter filter = new QFilter("number", "=", number);
        DynamicObject dataSource = QueryServiceHelper.queryOne("epbs_datasource", "username,password,accountid", filter.toArray());
        // A number with no matching row passes without any check.
        if (dataSource != null) {
            checkDataSource(dataSource);
        }
    }

    public static void checkDataSource(DynamicObject dy) {
        boolean isSkipDataSourceCheck = false;
        try {
            // The skip flag is read reflectively by class name. Any failure, including a missing
            // class or a null result that fails unboxing, is logged and leaves the flag false, so
            // the check then runs.
            isSkipDataSourceCheck = (Boolean) MethodUtils.invokeStaticMethod(
                    Class.forName("kd.epm.epbs.business.paramsetting.ParamSettingService"), "queryParamSetting",
                    "isSkipDataSourceCheck");
        } catch (Exception e) {
            LOG.error("获取参数【isSkipDataSourceCheck】异常",e);
        }
        if(isSkipDataSourceCheck){
            return;
        }
        if (dy != null) {
            String accountId = dy.getString("accountid");
            // A null row, an empty account id or an active unit-test flag all pass. Otherwise, a
            // bound account that differs from the request's account throws KDBizException with
            // recovery hints.
            if(!isUnittest() && StringUtils.isNotEmpty(accountId) && !accountId.equals(RequestContext.get().getAccountId())){
                StringBuilder errorMsg = new StringBuilder(String.format(ResManager.loadKDString( "当前数据源绑定的数据账套，ID:“%1$s”与当前运行的数据账套，ID:“%2$s”不一致，请确认。",
                        "DataConnectCacheUtil_1", "epm-epbs-common"), accountId , RequestContext.get().getAccountId()))
                        .append("\n");
                errorMsg.append(ResManager.loadKDString( "如是手工恢复的账套，可以通过下面方法解决：","DataConnectCacheUtil_2", "epm-epbs-common")).append("\n");
                errorMsg.append(ResManager.loadKDString(  "1）新增对应多维库数据源。","DataConnectCacheUtil_3", "epm-epbs-common"))
                        .append("\n");
                errorMsg.append(ResManager.loadKDString(  "2）已有体系重新绑定新数据源。","DataConnectCacheUtil_4", "epm-epbs-common"))
                        .append("\n");
                errorMsg.append(ResManager.loadKDString( "3）新导入体系请选择新数据源在操作。","DataConnectCacheUtil_5", "epm-epbs-common"));
                throw new KDBizException(errorMsg.toString());
            }
        }
    }

    /**
     * The flag is scoped to the current account and stored with an expiry of 60*60 = 3600 in the
     * app cache's timeout unit; while present, isUnittest makes checkDataSource skip the account
     * comparison for that account.
     */
    public static void setUnittestFlag(){
        AppCacheServiceHelper.put("DataConnectCacheUtil_unittest_"+RequestContext.get().getAccountId(),
                Boolean.TRUE.toString(),60*60);
    }

    public static boolean isUnittest(){
        String flag = AppCacheServiceHelper.getString("DataConnectCacheUtil_unittest_"+RequestContext.get().getAccountId());
        // Only the exact string "true" counts; a missing entry gives false.
        return Objects.equals(Boolean.TRUE.toString(), flag);
    }
}
