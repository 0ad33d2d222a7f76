/*
 * Adapts an OLAP cube source to the AbsDataSource contract without JDBC. createDataSource looks up
 * a cached DatasourceModel for the configuration record, stores it in the ds field and returns
 * null instead of a DataSource. testConnection and tableExists both read that field, so
 * createDataSource must be called first on the same instance.
 */
package kd.epm.epbs.common.database;

import java.sql.SQLException;

import javax.sql.DataSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBType;
import kd.epm.epbs.common.ds.DatasourceModel;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.OlapManagerHelper;
import kd.epm.epbs.common.util.epdm.EPDMOlapManagerHelper;

public class KDOlapDataSource extends AbsDataSource {
    /**
     * Set only by createDataSource; null until then.
     */
    private DatasourceModel ds;

    public KDOlapDataSource(DBTypeEnum type) {
        super(type);

    }

    @Override
    public DBType getKdDBType() {
        return null;
    }

    @Override
    public String getURL(Object cfg) {
        return null;
    }

    @Override
    public char getQuot() {
        return super.getQuot();
    }

    @Override
    public String getTestSQL(boolean isAddSql) {
        return super.getTestSQL(isAddSql);
    }

    @Override
    public DataSource createDataSource(Object _cfg) throws SQLException {
        // The configuration must be a DynamicObject, or the cast throws ClassCastException.
        ds = EPDMOlapManagerHelper.getDataSourceCache((DynamicObject) _cfg);
        return null;
    }

    @Override
    public boolean testConnection() {
        return OlapManagerHelper.testIsOnline(ds);
    }

    @Override
    public boolean tableExists(String tbName, String schema) {
        // Here a table means a cube, looked up by name in the stored model.
        return EPDMOlapManagerHelper.isExistCube(tbName, ds);
    }

    public DatasourceModel getDs() {
        return ds;
    }
}
