/*
 * Supplies OLAP data source models and connections for a database link record. getDataSourceCache
 * looks up a shared cache keyed by the link's number and, on a miss, runs getDataSource.
 * getDataSource builds a DatasourceModel from the context URL, user and secret that
 * DatabaselinkHelper.getDatabaselinkInfoByOlap reads from the record. getOlapConnection hands the
 * cached model to OlapManagerHelper, and isExistCube checks for a cube through a reflective call,
 * turning any failure into false.
 */
package kd.epm.epbs.common.util.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.ds.DatasourceModel;
import kd.epm.epbs.common.util.OlapManagerHelper;
import kd.epm.epbs.common.util.ReflectUtils;

public class EPDMOlapManagerHelper {
    private static final Log log = LogFactory.getLog(EPDMOlapManagerHelper.class);

    /**
     * The key depends only on the number, so changing a link's user or password does not change
     * which cached entry is read.
     */
    public static DatasourceModel getDataSourceCache(final DynamicObject databaselink) {
        String number = databaselink.getString("number");
        return GlobalCacheServiceHelper.getOrLoadFromCommonCache("_epdm_olap_conn_adr_" + number,
                () -> getDataSource(databaselink));
    }

    protected static DatasourceModel getDataSource(DynamicObject databaselink) {
        DatabaselinkInfo info = DatabaselinkHelper.getDatabaselinkInfoByOlap(databaselink);
        // Rejects a link with an empty user or secret by throwing instead of returning a model
        // without credentials.
        if (null == info || StringUtils.isEmpty(info.getAppSecret()) || StringUtils.isEmpty(info.getUser())) {
            throw new RuntimeException("olap connection password or user name is empty,please check olap connection info is correct.");
        }

        String username = info.getUser();
        String password = info.getAppSecret();
        // The context URL produced by DatabaselinkInfo serves as the connection address of the
        // model.
        String dataConnect = info.getContextUrl();

        DatasourceModel connect = new DatasourceModel(dataConnect, username, password);

        return connect;
    }

    public static OlapConnection getOlapConnection(String cubeNum, DynamicObject databaselink) {
        return OlapManagerHelper.getOlapConnection(cubeNum, getDataSourceCache(databaselink));
    }

    public static boolean isExistCube(String cubeNum, DatasourceModel ds) {
        try {
            OlapConnection connect = OlapManagerHelper.getOlapConnection(cubeNum, ds);

            // The helper is called by class and method name, so a missing class or method raises
            // an exception here, which the catch logs and reports as false.
            PropertyBag propertyBag = (PropertyBag) ReflectUtils.invokeStaticMethod("kd.epm.epbs.business.olap.OlapServiceHelper", "isExistMetadataNames", connect, cubeNum, false);

            // The cube counts as present only when the exist entry equals the string "true".
            return "true".equals(propertyBag.get("exist"));
        } catch (Exception e) {
            log.error("KDOlapDataSource_isExistCube check faield:" + e.getMessage(), e);
        }
        return false;
    }
}
