/*
 * Builds a PostgreSQL JDBC URL from the configuration and reports DBType.PostgreSQL. Host and port
 * are checked the same way as in the other sources. The charset, when set, is the only query
 * parameter and starts the query string with '?'.
 */
package kd.epm.epbs.common.database;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBType;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;

public class PGDataSource extends AbsDataSource {

    public PGDataSource(DBTypeEnum type) {
        super(type);
    }

    @Override
    public String getURL(Object cfg) {
        String server = getString(cfg, "server_ip");
        int port = getInt(cfg, "server_port");
        if (StringUtils.isEmpty(server)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。", "PGDataSource_1", "epm-epml-common", new Object[0]));
        }
        // Ports below 1000 are rejected before any URL is built.
        if (port < 1000) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。", "PGDataSource_2", "epm-epml-common", new Object[0]));
        }
        String database = getString(cfg, "sql_database");
        String url = "jdbc:postgresql://" + server + ":" + port + "/" + database;

        String charset = getString(cfg, "charset");
        if (charset != null) {
            url = url + "?characterEncoding=" + charset;
        }
        return url;
    }

    @Override
    public DBType getKdDBType() {
        return DBType.PostgreSQL;
    }
}
