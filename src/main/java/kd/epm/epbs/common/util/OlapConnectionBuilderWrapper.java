/*
 * Holds connection options that callers set through the constructors and setters, and turns them
 * into an OlapConnection for a DatasourceModel. getOlapConnection() first finds the data source,
 * by dataSourceId when IDUtils reports it set, otherwise by modelCube and modelId through
 * DataConnectCacheUtil. getOlapConnectionStringBuilder copies onto a fresh builder only the
 * optional fields that hold a value. The two connection methods differ only in whether modelCube
 * becomes the initial catalog. Each build reads the fields as they are at that moment, so all
 * setters must run before it.
 */
package kd.epm.epbs.common.util;

import kd.bos.lang.Lang;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapConnectionStringBuilder;
import kd.epm.epbs.common.apitest.ApiTestModel;
import kd.epm.epbs.common.apitest.ApiTestParam;
import kd.epm.epbs.common.ds.DataConnectCacheUtil;
import kd.epm.epbs.common.ds.DatasourceModel;

@ApiTestModel("多维连接配置器")
public class OlapConnectionBuilderWrapper {
    /**
     * Default that each new instance copies into timeout; setTimeout(null) later leaves the
     * timeout off the builder entirely.
     */
    public static final int SHREK_CONN_TIMEOUT = 10_000;

    @ApiTestParam("体系编码modelnumber")
    private String modelCube;

    @ApiTestParam("是否测试用")
    private String forTest = "false";

    @ApiTestParam("沙箱环境")
    private Boolean nestedOpenClose;

    @ApiTestParam("应用编码")
    private String applicationName;

    @ApiTestParam("连接信息")
    private String connectionString;

    @ApiTestParam("租户id")
    private String tenantId;

    private Integer timeout = SHREK_CONN_TIMEOUT;

    @ApiTestParam("体系id")
    private Long modelId;

    @ApiTestParam("数据源id")
    private Long dataSourceId;

    public OlapConnectionBuilderWrapper(Long dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public OlapConnectionBuilderWrapper(String modelCube) {
        this.modelCube = modelCube;
    }

    public OlapConnectionBuilderWrapper() {
    }

    public void setModelCube(String modelCube) {
        this.modelCube = modelCube;
    }

    public void setForTest(String forTest) {
        this.forTest = forTest;
    }

    public void setNestedOpenClose(Boolean nestedOpenClose) {
        this.nestedOpenClose = nestedOpenClose;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Long dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    /**
     * Resolves the data source and then delegates to getOlapConnection(ds), so modelCube also
     * becomes the initial catalog when it is set.
     */
    public OlapConnection getOlapConnection() {
        DatasourceModel ds;
        if(IDUtils.isNotNull(dataSourceId)){
            ds = DataConnectCacheUtil.getDataSourceCache(dataSourceId);
        }else{
            ds = DataConnectCacheUtil.getDataSourceCache(modelCube, modelId);
        }
        return getOlapConnection(ds);
    }
    
    /**
     * Starts from a new builder on every call, so nothing from an earlier build carries over. ds
     * and its data source type must be non-null, because the provider is read from them first.
     */
    protected OlapConnectionStringBuilder getOlapConnectionStringBuilder(DatasourceModel ds){
        OlapConnectionStringBuilder connBuilder = new OlapConnectionStringBuilder();
        connBuilder.setProvider(ds.getDataSourceType().getProvider());
        if(nestedOpenClose != null){
            connBuilder.setNestedOpenClose(nestedOpenClose);
        }
        // Empty strings count as unset here and for the next two options, so they cannot clear a
        // value.
        if(kd.bos.util.StringUtils.isNotEmpty(applicationName)){
            connBuilder.setApplicationName(applicationName);
        }
        if(kd.bos.util.StringUtils.isNotEmpty(connectionString)){
            connBuilder.setConnectionString(connectionString);
        }
        if(kd.bos.util.StringUtils.isNotEmpty(tenantId)){
            connBuilder.setTenantId(tenantId);
        }
        if(timeout != null){
            connBuilder.setTimeout(timeout);
        }
        connBuilder.setForTest(forTest);
        // Language is "zh" for either Chinese locale and "en" for any other language, e.g. a zh_TW
        // request sends "zh".
        connBuilder.setLanguage(Lang.get().equals(Lang.zh_CN) || Lang.get().equals(Lang.zh_TW) ? "zh" : "en");
        connBuilder.setDataSource(ds.getAddress());
        return connBuilder;
    }

    public OlapConnection getOlapConnection(DatasourceModel ds) {
        OlapConnectionStringBuilder connBuilder = getOlapConnectionStringBuilder(ds);
        // Only null is skipped here, so an empty modelCube is still set as the initial catalog.
        if (modelCube != null) {
            connBuilder.setInitialCatalog(modelCube);
        }
        OlapConnection conn = new OlapConnection(connBuilder.toString());
        // Credentials go onto the connection object and not into the connection string. The
        // connection is returned without a call to Open; callers such as testIsOnline open and
        // close it themselves.
        conn.setUserName(ds.getUsername());
        conn.setPassword(ds.getPassword());
        return conn;
    }
    
    /**
     * Same as getOlapConnection(ds) but never sets an initial catalog, even when modelCube is set.
     */
    public OlapConnection getEmptyOlapConnection(DatasourceModel ds) {
        OlapConnectionStringBuilder connBuilder = getOlapConnectionStringBuilder(ds);
        OlapConnection conn = new OlapConnection(connBuilder.toString());
        conn.setUserName(ds.getUsername());
        conn.setPassword(ds.getPassword());
        return conn;
    }
}
