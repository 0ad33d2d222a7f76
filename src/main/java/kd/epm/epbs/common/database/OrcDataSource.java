/*
 * Oracle data source that builds thin-driver URLs and sets the session schema on each connection
 * it returns. As a side effect, getURL stores the attr3 value in the inherited schema field.
 * getConnection reuses the inherited conn while it is open, or else opens one from ods, and then
 * runs ALTER SESSION SET CURRENT_SCHEMA. The test query reads from dual.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;

public class OrcDataSource extends AbsDataSource {
    private static final Log log = LogFactory.getLog(OrcDataSource.class);

    public OrcDataSource(DBTypeEnum type) {
        super(type);
    }

    @Override
    public String getURL(Object cfg) {
        String server = getString(cfg, "server_ip");
        int port = getInt(cfg, "server_port");
        if (StringUtils.isEmpty(server)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。", "OrcDataSource_1", "epm-epml-common", new Object[0]));
        }
        if (port < 1000) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。", "OrcDataSource_2", "epm-epml-common", new Object[0]));
        }
        String service = getString(cfg, "oracle_service");
        // selectSchema reads this value later, so getURL must run before connections are taken for
        // the schema to apply.
        schema = getString(cfg, "attr3");
        // A leading slash selects the service-name form, otherwise the SID form is used. Example:
        // host h, port 1521 and service /PDB1 give jdbc:oracle:thin:@//h:1521/PDB1; service ORCL
        // gives jdbc:oracle:thin:@h:1521:ORCL.
        return service.startsWith("/") ? "jdbc:oracle:thin:@//" + server + ":" + port + "/" + service.substring(1) : "jdbc:oracle:thin:@" + server + ":" + port + ":" + service;
    }

    @Override
    public String getTestSQL(boolean isAddSql) {
        // isAddSql is ignored; the same query is always returned.
        return "select 1 from dual";
    }

    @Override
    public Connection getConnection() throws SQLException {
        // The schema is set again on a reused connection, so every caller gets the configured
        // schema.
        if (null != conn && !conn.isClosed()) {
            selectSchema();
            return conn;
        } else if (null == ods) {
            // With no pooled source there is nothing to open, so null is returned instead of an
            // exception.
            return null;
        }
        conn = ods.getConnection();
        selectSchema();
        return conn;
    }

    @Override
    public DBType getKdDBType() {
        return DBType.Oracle;
    }

    /**
     * A failure to set the schema is only logged, and the connection is still returned with its
     * default schema. The schema text is concatenated into the statement unquoted.
     */
    private void selectSchema() {
        if (null != schema && null != conn) {
            String sql = "ALTER SESSION SET CURRENT_SCHEMA = " + schema;
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                stmt.execute(sql);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return;
            } finally {
                // The statement is closed on every path, and errors from close are logged as well.
                try {
                    if (null != stmt) {
                        stmt.close();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }

}
