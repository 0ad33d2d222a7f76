/*
 * Provides the base for database sources. The constructor picks a JDBC driver class from the
 * database type. createDataSource builds or reuses a shared Druid pool keyed by URL, user and
 * password, and getConnection opens and caches one connection from that pool. Settings arrive
 * either as a DynamicObject or as a plain Map. testConnection sends the listed external types to a
 * direct SQL probe on that connection and every other type to a query through dbRoute.
 * createDataSource must run before getConnection, tableExists or testDbConnection; until then they
 * return null or false.
 */
package kd.epm.epbs.common.database;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.D;

public abstract class AbsDataSource implements IDataSource{

    private static final Log log = LogFactory.getLog(AbsDataSource.class);

    /**
     * Static and shared by every instance. Entries are only ever added, through putIfAbsent, so
     * each key keeps one pool for the life of the class.
     */
    private static final Map<String, DruidDataSource> POOLS = new ConcurrentHashMap<>();

    protected final DBTypeEnum type;

    protected final String SYS_PK_NAME = "f_sys_primary";

    protected String driverClassName ;

    /**
     * The connection cached by getConnection and reused until it is closed. tableExists and
     * testDbConnection call getConnection and then read this field directly.
     */
    protected Connection conn;

    protected DataSource ods;

    protected DBRoute dbRoute;

    protected String schema = null;

    protected boolean isDefaultNull = false;

    protected String dbType;

    protected AbsDataSource(DBTypeEnum type) {
        this.type = type;
        // SELF shares the PostgreSQL driver. CURRENTDB and any type without a case leave
        // driverClassName null; testConnection checks those types through dbRoute rather than
        // through a pool.
        switch (type){
            case POSTGRESQL:
            case POSTGRESQL_NEW:
            case SELF:
                driverClassName = "org.postgresql.Driver";
                break;
            case MYSQL:
                driverClassName = "com.mysql.cj.jdbc.Driver";
                break;
            case ORACLE:
                driverClassName = "oracle.jdbc.OracleDriver";
                break;
            case SQLSERVER:
                driverClassName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                break;
            case KD_CLICKHOUSE:
                driverClassName = "com.clickhouse.jdbc.ClickHouseDriver";
            default:
                break;
        }
    }

    public abstract DBType getKdDBType();

    /**
     * obj must be a DynamicObject or a Map, otherwise the cast throws ClassCastException. A Map
     * value is passed through D.i.
     */
    protected int getInt(Object obj, String key) {
        int i;
        if (obj instanceof DynamicObject){
            DynamicObject cfg = (DynamicObject) obj;
            i = cfg.getInt(key);
        }else{
            Map<String, Object> cfg = (Map<String, Object>) obj;
            i = D.i(cfg.get(key));
        }
        return i;
    }

    protected String getString(Object obj, String key) {
        String s;
        if (obj instanceof DynamicObject){
            DynamicObject cfg = (DynamicObject) obj;
            s = cfg.getString(key);
        }else{
            Map<String, Object> cfg = (Map<String, Object>) obj;
            s = D.s(cfg.get(key));
        }
        return s;
    }

    @Override
    public DBRoute dbRoute() {
        return dbRoute;
    }

    @Override
    public DataSource createDataSource(Object obj) throws SQLException {

        // getURL comes from the subclass, so each database type builds its own URL from the same
        // settings object.
        String url = getURL(obj);
        String user;
        String password;
        if (obj instanceof DynamicObject){
            DynamicObject cfg = (DynamicObject) obj;
            user = cfg.getString("user");
            password = cfg.getString("newpwd");
        }else{
            Map<String, String> cfg = (Map<String, String>) obj;
            user = cfg.get("user");
            password = cfg.get("newpwd");
        }
        // One pool per address and account, shared by every source built from the same settings.
        String poolKey = url + "@" + user + "@" + password;
        DruidDataSource ods = POOLS.get(poolKey);
        if (null != ods) {
            this.ods = ods;
            return ods;
        }
        // The pool starts with 5 connections, keeps at least 5 idle, allows at most 20 active, and
        // waits up to 60000 ms (60 s) for a free connection before failing.
        ods = new DruidDataSource();
        ods.setDriverClassName(driverClassName);
        ods.setUrl(url);
        ods.setUsername(user);
        ods.setPassword(password);
        ods.setInitialSize(5);
        ods.setMinIdle(5);
        ods.setMaxActive(20);
        ods.setMaxWait(60000);
        ods.setPoolPreparedStatements(true);
        ods.setValidationQuery(getTestSQL(false));
        // Two threads can both miss the lookup and build a pool. putIfAbsent keeps the first one
        // stored, and the other thread adopts it, so each key still maps to exactly one pool.
        DruidDataSource pooled = POOLS.putIfAbsent(poolKey, ods);
        this.ods = null != pooled ? pooled : ods;
        return this.ods;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // The same connection is returned on every call until it is closed, and only then is a new
        // one taken from ods.
        if (null != conn && !conn.isClosed()){
            return conn;
        }
        // A null result here means createDataSource has not run yet. Callers treat null as "no
        // connection" and return false or 0.
        if (null == ods){
            return null;
        }
        conn = ods.getConnection();
        return conn;
    }

    public boolean testConnection() throws SQLException {

        switch (type){
            case POSTGRESQL:
            case POSTGRESQL_NEW:
            case MYSQL:
            case ORACLE:
            case SQLSERVER:
            case KD_CLICKHOUSE:
                return testDbConnection();
            case SELF:
            case CURRENTDB:
            default:
                return testSelfConnection();
        }
    }

    public boolean testSelfConnection(){
        // The result is true only if the probe query returns at least one row.
        return DB.query(dbRoute, getTestSQL(false), ResultSet::next);
    }

    public void setDbRoute(DBRoute dbRoute) {
        this.dbRoute = dbRoute;
    }

    @Override
    public boolean tableExists(String table, String schema) throws SQLException {
        ResultSet rs = null;
        boolean flag = false;
        if (null == getConnection()){
            return flag;
        }
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            // The name is first looked up as given, then in lower case for databases that store
            // unquoted names in lower case. For example, "T_ORDER" is not found, so "t_order" is
            // tried next.
            rs = metaData.getTables(null, schema, table, new String[]{"TABLE"});
            flag = tableExists(table, rs, metaData, schema);
            if (! flag){
                rs.close();
                rs = metaData.getTables(null, schema, table.toLowerCase(Locale.ROOT), new String[]{"TABLE"});
                flag = tableExists(table.toLowerCase(Locale.ROOT), rs, metaData, schema);
            }
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000,e.getMessage(),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException se) {
                log.error(se.getMessage());
            }
        }
        return flag;
    }

    /**
     * When the name contains a dot after its first character, it is split at the last dot. For
     * "ods.t_order", the code tries "t_order" in the given schema, then "t_order" in schema "ods".
     * For "a.b.c", it tries "c" and then schema "a.b".
     */
    private boolean tableExists(String table, ResultSet rs, DatabaseMetaData metaData, String schema) throws SQLException {
        boolean flag = rs.next();
        if (!flag) {
            int pos = table.indexOf(".");
            if (pos > 0) {
                pos = table.lastIndexOf(".");
                rs = metaData.getTables(null, schema, table.substring(pos + 1), new String[]{"TABLE"});
                flag = rs.next();
                rs.close();
                if (!flag) {
                    rs = metaData.getTables(null, table.substring(0, pos), table.substring(pos + 1), new String[]{"TABLE"});
                    flag = rs.next();
                    rs.close();
                }
            }
        }
        return flag;
    }

    /**
     * The probe first runs getTestSQL(false). If that throws, it retries getTestSQL(true) on the
     * same statement. If the retry also fails, the error is wrapped as ODS_1000. The cached
     * connection stays open.
     */
    protected boolean testDbConnection() throws SQLException {

        Statement stmt = null;
        ResultSet rs = null;
        boolean flag = false;
        if (null == getConnection()){
            return flag;
        }
        try {
            stmt = conn.createStatement();
            try {
                rs = stmt.executeQuery(getTestSQL(false));
                flag = rs.next();
            }catch (Exception e){
                rs = stmt.executeQuery(getTestSQL(true));
                flag = rs.next();
            }
            rs.close();
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000,e.getMessage(),e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException se) {
                log.error(se.getMessage());
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException se) {
                log.error(se.getMessage());
            }
        }
        return flag;
    }

    @Override
    public DBTypeEnum getType() {
        return type;
    }

    public String getSYS_PK_NAME() {
        return SYS_PK_NAME;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isDefaultNull() {
        return isDefaultNull;
    }

    public void setDefaultNull(boolean defaultNull) {
        isDefaultNull = defaultNull;
    }

    @Override
    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    /**
     * Returns true for every type except SELF and CURRENTDB. For those two it asks the factory
     * about the route key, so dbRoute must be set.
     */
    public boolean isNotSelfClickhouse() {
        if (DBTypeEnum.SELF != type && DBTypeEnum.CURRENTDB != type){
            return true;
        }
        return !EpbsDataSourceFactory.isClickhouse(dbRoute.getRouteKey());
    }
}
