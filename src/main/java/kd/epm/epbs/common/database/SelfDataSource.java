/*
 * A data source for a routed database that reads its database type lazily from the route's
 * configuration and caches it. getURL and createDataSource return null. Table checks go through a
 * ClickHouse data source from the factory when the type is ClickHouse, and through DB.exitsTable
 * otherwise.
 */
package kd.epm.epbs.common.database;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.CollectionUtils;

public class SelfDataSource extends AbsDataSource {

    private static final Log log = LogFactory.getLog(SelfDataSource.class);

    /**
     * 由路由的数据库配置取得的数据库类型（缓存）
     */
    private DBType dBType = null;

    public SelfDataSource(DBTypeEnum dBTypeEnum){
        super(dBTypeEnum);
    }

    @Override
    public DBType getKdDBType() {
        // Without a route there is nothing to look up, and nothing is cached.
        if(null == dbRoute){
            return null;
        }
        // The type of the first configuration is cached. If no configuration is found, dBType
        // stays null and is looked up again on the next call.
        if(null == dBType){
            List<DBConfig> configs = EpbsDataSourceFactory.loadDBConfigs(dbRoute.getRouteKey());
            if(CollectionUtils.isNotEmpty(configs)){
                dBType = configs.get(0).getDBType();
            }
        }
        return dBType;
    }

    @Override
    public String getURL(Object cfg) {
        return null;
    }

    @Override
    public DataSource createDataSource(Object cfg) throws SQLException {
        return null;
    }

    @Override
    public void setDbRoute(DBRoute dbRoute) {
        super.setDbRoute(dbRoute);
    }

    @Override
    public boolean tableExists(String table, String schema) {
        // For ClickHouse, the check is delegated to a separate data source. Any failure is
        // rethrown as EpbsDBException, and that source's connection is closed afterwards, where a
        // close error is only logged.
        if ("ClickHouse".equalsIgnoreCase(getDbType())) {
            AbsDataSource ckDs = null;
            try {
                ckDs = EpbsDataSourceFactory.getDataSource(dbRoute().getRouteKey(), true);
                return ckDs.tableExists(table, schema);
            } catch (Exception e){
                throw new EpbsDBException(e.getMessage(), e);
            } finally {
                try {
                    if(null != ckDs && null != ckDs.getConnection()) {
                        ckDs.getConnection().close();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(),e);
                }
            }
        }
        // For all other types, the schema argument is not used.
        return DB.exitsTable(dbRoute, table);
    }
}
