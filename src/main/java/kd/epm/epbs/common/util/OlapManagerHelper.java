/*
 * Static entry points that build OlapConnections through OlapConnectionBuilderWrapper, plus a
 * connectivity probe. Each overload picks the data source in its own way: by data source id, by
 * cube code with a model id, or from a DatasourceModel the caller passes in. The cube code becomes
 * the initial catalog of the connection.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.epbs.common.apitest.ApiTest;
import kd.epm.epbs.common.apitest.ApiTestMethod;
import kd.epm.epbs.common.apitest.ApiTestParam;
import kd.epm.epbs.common.apitest.enums.ApiTestFeatureEnum;
import kd.epm.epbs.common.ds.DatasourceModel;
import kd.epm.epbs.common.model.bean.BizModelBean;

@ApiTest(value = "多维数据源管理", feature = ApiTestFeatureEnum.DATA_SOURCE)
public class OlapManagerHelper {

    private static Log log = LogFactory.getLog(OlapManagerHelper.class);

    /**
     * Delegates to the bean, so the bean decides the data source and options.
     */
    public static OlapConnection getOlapConnection(BizModelBean bizModelBean) {
        return bizModelBean.getOlapConnection();
    }

    @ApiTestMethod("获取Olap连接")
    public static OlapConnection getOlapConnection(@ApiTestParam("数据源ID") Long dataSource,
            @ApiTestParam("Cube编码") String cubeNum) {
        // The data source id drives the lookup, and cubeNum serves only as the initial catalog.
        OlapConnectionBuilderWrapper olapConnectionBuilderWrapper = new OlapConnectionBuilderWrapper(dataSource);
        olapConnectionBuilderWrapper.setModelCube(cubeNum);
        return olapConnectionBuilderWrapper.getOlapConnection();
    }

    @ApiTestMethod("获取Olap连接")
    @Deprecated
    public static OlapConnection getOlapConnection(@ApiTestParam("Cube编码") String cubeNum,
            @ApiTestParam("体系ID") Long modelId) {
        // With dataSourceId unset, the wrapper looks up the data source from cubeNum and modelId.
        OlapConnectionBuilderWrapper wrapper = new OlapConnectionBuilderWrapper(cubeNum);
        wrapper.setModelId(modelId);
        return wrapper.getOlapConnection();
    }

    @ApiTestMethod("获取Olap连接")
    public static OlapConnection getOlapConnection(@ApiTestParam("Cube编码") String cubeNum, 
            @ApiTestParam("Olap数据源") DatasourceModel ds) {
        // No lookup happens; ds is used as given, so it must be non-null.
        OlapConnectionBuilderWrapper wrapper = new OlapConnectionBuilderWrapper(cubeNum);
        return wrapper.getOlapConnection(ds);
    }
    
    /**
     * Probes the server by creating and dropping a cube named olapTestCube. False when the probe
     * fails; the cause is logged.
     */
    public static boolean testIsOnline(DatasourceModel ds) {
        boolean flag = true;
        MetadataCommandInfo cmd = new MetadataCommandInfo();
        // A single command object serves both steps: it is created first, then its action is
        // switched to drop and it runs again.
        cmd.setAction(CommandTypes.create);
        cmd.setMetadataType(MetadataTypes.Cube);
        cmd.setName("olapTestCube");
        
        OlapConnection conn = null;
        try {
            // The probe cube's name doubles as the initial catalog.
            conn = getOlapConnection("olapTestCube", ds);
            conn.Open();
            new OlapCommand(conn, cmd).executeNonQuery();
            cmd.setAction(CommandTypes.drop);
            new OlapCommand(conn, cmd).executeNonQuery();
        } catch (Exception e) {
            // A failure at any step, whether connect, open, create or drop, ends up here and turns
            // the result false.
            log.error(String.format(ResManager.loadKDString("连接失败：%s", "OlapManagerHelper_1", "epm-epbs-common", new Object[0]),e.getMessage()), e);
            flag = false;
        } finally {
            // conn stays null only when building the connection threw, so every connection that
            // was built is closed on every path.
            if (conn != null) {
                conn.Close();
            }
        }
        return flag;
    }
}
