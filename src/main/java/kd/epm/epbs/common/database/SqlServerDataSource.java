/*
 * Supplies the SQL Server database type and builds its JDBC URL from a config object read through
 * the inherited getString and getInt helpers.
 */
package kd.epm.epbs.common.database;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBType;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;

public class SqlServerDataSource extends AbsDataSource {
    public SqlServerDataSource(DBTypeEnum dbType) {
        super(dbType);
    }

    @Override
    public DBType getKdDBType() {
        return DBType.SQLServer;
    }

    @Override
    public String getURL(Object config) {
        String ip = getString(config, "server_ip");
        int port = getInt(config, "server_port");

        if (StringUtils.isEmpty(ip)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。", "SqlServerDataSource_1", "epm-epml-common"));
        }

        // Ports below 1000 are rejected with ODS_1000 just like an empty IP. The database name is
        // not checked and is appended after "; DatabaseName=" as read.
        if (port < 1000 ) {
            throw new EpbsDBException( DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。", "SqlServerDataSource_2", "epm-epml-common") );
        }

        String dbName = getString(config, "sql_database");
        return "jdbc:sqlserver://" + ip + ":" + port + "; DatabaseName=" + dbName;
    }
}
