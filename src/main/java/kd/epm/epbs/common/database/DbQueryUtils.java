/*
 * Runs read-only SQL against several kinds of data source, and builds the paged, counting and
 * probing SELECT text that callers pass back in. getDataSource turns a configuration record into a
 * tested source. count, both select methods, selectDataSet and queryBizResultDataSet first reject
 * anything that is not a plain SELECT. They then either go through the platform DB API when the
 * source type is SELF, or open a JDBC connection themselves. getRow and getRowObjects turn each
 * JDBC row into Java values. Counts are memoized in a shared temporary cache, ClickHouse
 * ReplacingMergeTree tables are read with FINAL, and insertSqlAddSysPrimaryField rewrites an
 * INSERT so every row also fills a system primary column.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.ds.DBRowSetReaderHandler;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.ArrayUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.epdm.EtlUtil;

import org.apache.commons.codec.digest.MurmurHash2;

public class DbQueryUtils {


    /**
     * Shared by selectSelfCount and selectCount to memoize row counts. Entries are keyed by the
     * source key, the SQL text and a 32-bit MurmurHash of the parameters serialized as JSON, so
     * the same query with the same arguments maps to the same entry.
     */
    private static final ICache cache = CacheGenFactory.getTemporaryCache();

    private static final Log log = LogFactory.getLog(DbQueryUtils.class);

    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        cacheConfig.setTimeout(300);
        cacheConfig.setMaxItemSize(200);
    }

    /**
     * validitySQLKeywords checks these against the uppercased SQL. Each entry is trimmed and
     * matched on word boundaries, so the trailing space plays no part and UPDATED_AT does not
     * match UPDATE. The check covers the whole text, literals included, so a WHERE c = 'drop'
     * filter is rejected.
     */
    private static final String[] keywords = {"UPDATE ", "DELETE ", "INSERT ", "DROP ", "GRANT ", "REVOKE ", "ALTER ", "TRUNCATE "};

    /**
     * Alias of the ROWNUM column that the Oracle branch of buildSelectSQl adds for paging; getRow
     * drops any column with this label, so callers never see it in row maps.
     */
    private static final String ORA_ROW_NUM = "FF_ORA_RM";


    /**
     * Closes each non-null source in the order given, so callers list the result set before its
     * statement and the statement before its connection. A null array or null entries are ignored.
     */
    public static void close(AutoCloseable... sources) {
        if (null == sources) {
            return;
        }
        // A failure to close one source is only logged, so the remaining sources are still closed
        // and no exception leaves this method.
        for (AutoCloseable src : sources) {
            if (null != src) {
                try {
                    src.close();
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
            }

        }
    }

    /**
     * Reads one configuration value from either a DynamicObject or a Map; any other non-null type
     * fails the cast. A Map value is passed through D.s.
     */
    private static String getString(Object obj, String key) {
        if (obj instanceof DynamicObject) {
            DynamicObject cfg = (DynamicObject) obj;
            return cfg.getString(key);
        }
        Map<String, Object> cfg = (Map<String, Object>) obj;
        return D.s(cfg.get(key));
    }

    /**
     * Builds a data source for the configured database type, sets its route where that type uses
     * one, then creates and tests its connection. A null cfg gives a SELF source on the dbRoute
     * argument. Every failure, including a failed connection test, is rethrown as an
     * EPDMQueryException whose text embeds the original message, so callers only ever see that one
     * exception type.
     */
    public static AbsDataSource getDataSource(Object cfg, String dbRoute) {
        try {
            AbsDataSource dataSource;
            if (null != cfg) {
                // The value stored under database_type picks the source class below.
                DBTypeEnum type = DBTypeEnum.getBy(getString(cfg, "database_type"));

                switch (type) {
                    case POSTGRESQL:
                    case POSTGRESQL_NEW:
                        dataSource = new PGDataSource(type);
                        break;
                    case MYSQL:
                        dataSource = new MySQLDataSource(type);
                        break;
                    case ORACLE:
                        dataSource = new OrcDataSource(type);
                        break;
                    case SQLSERVER:
                        dataSource = new SqlServerDataSource(type);
                        break;
                    // For CURRENTDB the route key stored in attr1 wins over the dbRoute argument;
                    // when both are empty, no route is set.
                    case CURRENTDB:
                        dataSource = new SelfDataSource(DBTypeEnum.SELF);
                        String currDbRouteKey = getString(cfg, "attr1");
                        if (!StringUtils.isEmpty(currDbRouteKey)) {
                            dataSource.setDbRoute(new DBRoute(currDbRouteKey));
                        } else {
                            if (!StringUtils.isEmpty(dbRoute)) {
                                dataSource.setDbRoute(new DBRoute(dbRoute));
                            }
                        }
                        break;
                    case KD_CLICKHOUSE:
                        dataSource = new KDClickHouseDataSource(type);
                        break;
                    case KD_OLAP:
                        dataSource = new KDOlapDataSource(type);
                        break;
                    // Every type not listed above is treated as the current platform database.
                    // attr1 again overrides dbRoute, and a route that EpbsDataSourceFactory
                    // reports as ClickHouse sets dbType to ClickHouse. The SQL builders read that
                    // dbType to decide whether to add FINAL.
                    default:
                        dataSource = new SelfDataSource(DBTypeEnum.SELF);
                        if (!StringUtils.isEmpty(getString(cfg, "attr1"))) {
                            dbRoute = getString(cfg, "attr1");
                        }
                        if (!StringUtils.isEmpty(dbRoute)) {
                            dataSource.setDbRoute(new DBRoute(dbRoute));
                        }
                        if (EpbsDataSourceFactory.isClickhouse(dbRoute)) {
                            dataSource.setDbType("ClickHouse");
                        }
                        break;
                }

            } else {
                // Without configuration, the same route and ClickHouse handling applies to the
                // dbRoute argument alone.
                dataSource = new SelfDataSource(DBTypeEnum.SELF);
                if (!StringUtils.isEmpty(dbRoute)) {
                    dataSource.setDbRoute(new DBRoute(dbRoute));
                }
                if (EpbsDataSourceFactory.isClickhouse(dbRoute)) {
                    dataSource.setDbType("ClickHouse");
                }
            }
            dataSource.createDataSource(cfg);
            // A failed test names the source by its number field, or by the literal NULL when
            // there was no configuration. The catch below then wraps that message once more.
            if (!dataSource.testConnection()) {
                if (null == cfg) {
                    throw new EPDMQueryException(String.format(ResManager.loadKDString("数据源【%s】链接异常。", "DbQueryUtils_1", "epm-epml-common"), "NULL"));
                }
                throw new EPDMQueryException(String.format(ResManager.loadKDString("数据源【%s】链接异常。", "DbQueryUtils_1", "epm-epml-common"), getString(cfg, "number")));
            }
            return dataSource;
        } catch (Exception e) {
            // The original exception is not attached as a cause; only its message survives in the
            // new text.
            throw new EPDMQueryException(String.format(ResManager.loadKDString("获取数据链接失败：%s。", "DbQueryUtils_2", "epm-epml-common"), e.getMessage()));
        }
    }

    /**
     * 查询记录数
     *
     * @param ds    数据源
     * @param sql   查询sql
     * @param params 参数
     * @return 记录数
     */
    public static int count(IDataSource ds, String sql, Object[] params) {
        // Validation runs before the try, so a rejected statement reaches the caller as the
        // EPDMQueryException itself, not wrapped in an EpbsDBException.
        validitySelectSql(sql, params, ds.getType());
        try {
            // SELF sources count through the platform DB API. Other sources get a JDBC connection,
            // which selectCount closes.
            if (ds.getType() == DBTypeEnum.SELF) {
                return selectSelfCount(ds, sql, params);
            }
            Connection conn = ds.getConnection();
            // A source that yields no connection counts as zero rows.
            if (null == conn) {
                return 0;
            }
            return selectCount(ds, conn, sql, params);
         } catch (Exception e) {
            // except shortens the driver message. When it returns null or an operator-mismatch
            // message, the caller gets the generic expression-error text instead.
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            }
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                    "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。",
                    "DbQueryUtils_3", "epm-epml-common"), e);
        }
    }


    /**
     * Builds one page of a SELECT in the source's dialect. where, group, order and join are raw
     * clauses: where must begin with WHERE and an empty one becomes WHERE 1=1. join is placed
     * right before where, so it needs its own trailing space. Null group, order and join become
     * empty, and empty fields become *.
     */
    public static String buildSelectSQl(IDataSource ds, String table, String fields,
                                        String where, String group, String order,
                                        int pageSize, int page, String join) {
        String sql = null;
        if (StringUtils.isEmpty(where)) {
            where = "WHERE 1=1";
        }
        if (null == group) {
            group = "";
        }
        if (null == join) {
            join = "";
        }
        if (null == order) {
            order = "";
        }
        if (StringUtils.isEmpty(fields)) {
            fields = "*";
        }
        // page below 1 becomes 1, and pageSize below 1 becomes 10000.
        page = Math.max(page, 1);
        if (pageSize < 1) {
            pageSize = 10000;
        }
        // Page 3 with pageSize 50 gives offset 100. PostgreSQL then gets LIMIT 50 OFFSET 100,
        // MySQL gets LIMIT 100,50, Oracle keeps rows 101 to 150, and SQL Server gets OFFSET 100
        // ROWS FETCH NEXT 50 ROWS ONLY.
        int offset = (page - 1) * pageSize;
        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + join + where + " " + group + " " + order + " LIMIT " + pageSize + " OFFSET " + offset;
                break;
            case MYSQL:
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where + " " + group + " " + order + " LIMIT " + offset + "," + pageSize;
                if (StringUtils.isNotEmpty(join)) {
                    // The subquery holds the main table alone, so it gives all its columns: the fields
                    // may name the joined tables too.
                    sql = "SELECT " + fields + " FROM (SELECT * FROM " + table.toLowerCase(Locale.ROOT) + " " + where + " ) AS " + table.toLowerCase(Locale.ROOT) + " " + join + group + " " + order + " LIMIT " + offset + "," + pageSize;
                }
                break;
            case ORACLE:
                // Oracle table names go through addQuotesAndUpperCase, so t_a is written as "T_A";
                // fields and the other clauses are left as given.
                sql = "SELECT " + fields + " FROM " + addQuotesAndUpperCase(table) + " " + join + where + " " + group + " " + order;
                // ROWNUM 从1开始，在排序后的结果上取当前页的行
                sql = "SELECT * FROM (SELECT e.*, ROWNUM AS " + ORA_ROW_NUM + " FROM (" + sql + ") e ) WHERE " + ORA_ROW_NUM + " BETWEEN " + (offset + 1) + " AND " + (offset + pageSize);
                break;
            case SQLSERVER:
                // OFFSET needs an ORDER BY; with none given, the rows come in the server's order.
                if (StringUtils.isEmpty(order)) {
                    order = "ORDER BY (SELECT NULL)";
                }
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + join + where + " " + group + " " + order + " OFFSET " + (offset) + " ROWS FETCH NEXT " + (pageSize) + " ROWS ONLY";
                break;
            case CURRENTDB:
            case SELF:
                // The platform dialect takes the page as TOP pageSize,offset. On a ClickHouse
                // route, a ReplacingMergeTree table gets FINAL after its name, so duplicate
                // versions of a row are merged before reading.
                String ckFinal = "";
                table = table.toLowerCase(Locale.ROOT);
                if ("ClickHouse".equalsIgnoreCase(ds.getDbType()) && DbMetaDataUtils.isReplacingMergeTree(ds, table,true)) {
                    ckFinal = " FINAL ";
                }
                // For DISTINCT fields the keyword moves ahead of TOP: with pageSize 50 and offset
                // 100, 'DISTINCT a' becomes SELECT DISTINCT TOP 50,100 a.
                if (fields.startsWith("DISTINCT ")) {
                    sql = "SELECT DISTINCT TOP " + pageSize + "," + offset + " " + fields.replace("DISTINCT ", "") + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group + " " + order;
                } else if (!StringUtils.isEmpty(group)) {
                    String[] split = fields.split(",");

                    StringBuilder selectString = new StringBuilder();
                    for (String f : split) {
                        int pos = f.toLowerCase(Locale.ROOT).indexOf(" as ");
                        // pos > 1 needs at least two characters before ' as '. A field without an
                        // alias is copied to the outer list whole.
                        if (pos > 1) {
                            selectString.append(f.substring(pos + 4)).append(",");
                        } else {
                            selectString.append(f).append(",");
                        }
                    }
                    sql = "SELECT TOP " + pageSize + "," + offset + " " + selectString.substring(0, selectString.length() - 1)
                            + " FROM (SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group + ") T " + order;
                } else {
                    sql = "SELECT TOP " + pageSize + "," + offset + " " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group + " " + order;
                }

                break;
            case KD_CLICKHOUSE:
                // 按系统主键取最新版本的行，并过滤已删除的行
                String sysPrimary = "fid";
                if (DbMetaDataUtils.columnExists(ds, table, "_sys_primary")) {
                    sysPrimary = "_sys_primary";
                } else if (DbMetaDataUtils.columnExists(ds, table, "f_sys_primary")) {
                    sysPrimary = "f_sys_primary";
                }
                // When the table has is_deleted, WHERE a=1 becomes WHERE is_deleted=0 AND a=1,
                // because substring(6) drops the leading 'WHERE ' after trimming.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where)){
                        where = "WHERE is_deleted=0";
                    }else {
                        where = "WHERE is_deleted=0 AND " + where.trim().substring(6);
                    }
                }
                String limit = " LIMIT " + offset + "," + pageSize;
                // '*' is replaced by the table's full column list before the helper builds the
                // query; any other field list is split on commas.
                sql = ClickHouseHelper.buildSelectWithArgMax(table, "*".equals(fields) ? DbMetaDataUtils.columnList(ds, table) : Arrays.asList(fields.split(",")), sysPrimary,
                        new EpdmWhere(where), order, limit);
                break;
        }
        return sql;
    }


    /**
     * 将 join 中的 ReplacingMergeTree 表替换成带 FINAL 的子查询
     */
    private static String replaceJoinTableWithFinal(IDataSource ds , String join) {
        // Each table here is the exact text between a JOIN and the next ON, spaces included. For
        // 'LEFT JOIN t2 ON a=b' it is ' t2 ', and the format below rebuilds 'JOIN t2 ON' so that
        // it matches the original text.
        String[] tables = kd.epm.epbs.common.util.StringUtils.substringsBetween(join, "JOIN", "ON");
        for (String table : tables) {
            if (isReplacingMergeTree(ds, table)){
                String joinStatement = String.format("JOIN%sON", table);
                // The joined table becomes a FINAL subquery aliased by its own name, roughly JOIN
                // (SELECT * FROM t2 FINAL) AS t2 ON, so the ON clause can still refer to t2.
                join = join.replace(joinStatement,String.format("JOIN (SELECT * FROM %s %s) AS %s ON",table,getCKFinal(true),table));
            }

        }
        return join;
    }

    /**
     * Closes the connection after the check.
     */
    public static boolean isReplacingMergeTree(IDataSource ds, String table){
        return isReplacingMergeTree(ds, table, true);
    }

    /**
     * Runs the DDL check on the source's connection. The result is held in ThreadCache under the
     * source type and table name, so repeated checks for the same table reuse the answer. With
     * autoClose false, the connection stays open for a caller that keeps using it. A SQLException
     * becomes an EpbsDBException that names the table.
     */
    public static boolean isReplacingMergeTree(IDataSource ds, String table,boolean autoClose){
        // A null source gives an empty type in the cache key.
        String dstype = null != ds ? ds.getType().name() : "";
        return (Boolean) ThreadCache.get("isReplacingMergeTree_" + dstype + "_" + table, () -> {
            Connection conn = null;
            try {
                conn = ds.getConnection();
                return isReplacingMergeTree(conn,table);
            } catch (SQLException e) {
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format(
                            ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common"),
                            e.getMessage(), table), e);
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (autoClose){
                    close(conn);
                }
            }
        });
    }

    /**
     * Decides from the table's DDL, which SHOW CREATE TABLE returns in its first column. No row,
     * or a null DDL, gives false. The statement and result set are closed here; the connection is
     * not.
     */
    public static boolean isReplacingMergeTree(Connection conn,String table){
        String sql ="SHOW CREATE TABLE "+ table ;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            if(!rs.next()) {
                return false;
            }
            String createSql = rs.getString(1);
            if (null == createSql) {
                return false;
            }
            // Lowercasing and removing single spaces between non-space characters turn 'ENGINE =
            // ReplacingMergeTree(_sys_ver)' into 'engine=replacingmergetree(_sys_ver)', which
            // matches. A version column other than _sys_ver does not match, and neither does a run
            // of two spaces, since each of those spaces has a space next to it.
            return createSql.toLowerCase(Locale.ROOT)
                    .replaceAll("(?<=\\S) (?=\\S)", "")
                    .contains("engine=replacingmergetree(_sys_ver");
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format(
                    ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common"),
                    e.getMessage(), sql), e);
        } finally {
            // The caller owns the connection, so only the statement and result set are closed.
            close(rs,stmt);
        }
    }

    /**
     * Same count query, with no join.
     */
    public static String buildCountSQl(IDataSource ds, String table, String fields, String where, String group) {
        return buildCountSQl(ds, table, fields, where, group, null);
    }

    /**
     * The surrounding spaces let the result sit between a table name and the WHERE clause; false
     * gives a single space.
     */
    public static String getCKFinal(boolean isFinal) {
        return isFinal ? " FINAL " : " ";
    }

    /**
     * Runs a query capped at 100 rows unless the text already contains LIMIT, TOP or ROWNUM, and
     * returns rows as maps keyed by lowercase column labels. With a handler, rows go to it one by
     * one and the returned list stays empty. A source with no connection gives null.
     */
    public static List<Map<String, Object>> select(IDataSource ds, String sql, Object[] params,DBRowSetReaderHandler handler) {
        try {
            // Validation sits inside the try here. Its EPDMQueryException comes back as an
            // EpbsDBException with the same text, because except passes that message through
            // unchanged.
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                boolean top = containsLimitOrTop(sql);
                if (!top) {
                    List<Map<String, Object>> rows = null;

                    String message = "";
                    boolean err = false;
                    try {
                        // The first attempt replaces the first six characters, the SELECT keyword,
                        // with 'select top 100': 'SELECT a FROM t' becomes 'select top 100 a FROM
                        // t'. sql is reassigned only after success.
                        String topSql = ("select top 100" + sql.trim().substring(6));
                        rows = selectSelf(ds, topSql, params,handler);
                        sql =  topSql;
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        message = e.getMessage();
                        err = true;
                    }

                    if (err) {
                        err = false;
                        try {
                            // Because sql still holds the original text, the fallback appends
                            // LIMIT 100 to it, not to the TOP form.
                            String limSql = (sql+" LIMIT 100");
                            rows = selectSelf(ds, limSql, params,handler);
                            sql = limSql;
                        } catch (Exception e) {
                            message += "===========================\r\n" + e.getMessage();
                            err = true;
                        }
                    }
                    // Both forms failed. The thrown message holds both errors, separated by a line
                    // of '=' characters.
                    if (err) {

                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message);
                    }
                    return rows;
                }
                return selectSelf(ds, sql, params,handler);
            }

            // The connection opened here is closed by jdbcSelect, whether or not the query
            // succeeds.
            Connection conn = ds.getConnection();
            if (null == conn) {
                return null;
            }

            if (!containsLimitOrTop(sql)) {
                // 只执行100条
                String whereUp = " WHERE ";
                // Only the exact lowercase ' where ' is uppercased, so the Oracle branch finds it;
                // mixed case such as ' Where ' is not.
                sql = sql.replace(" where ", whereUp);
                // With 'SELECT a FROM t WHERE b=1', the condition goes right after the first WHERE
                // and gives '... WHERE ROWNUM<=100 AND b=1'. With no WHERE at all, ' WHERE
                // ROWNUM<=100' is appended.
                if (ds.getType() == DBTypeEnum.ORACLE) {
                    if (sql.contains(whereUp)) {
                        sql = sql.replaceFirst(whereUp, whereUp + "ROWNUM<=100 AND ");    // 将 where单词后加入 ROWNUM条件
                    } else {
                        sql = sql + whereUp + "ROWNUM<=100";
                    }
                } else if (ds.getType() == DBTypeEnum.SQLSERVER) {
                    // The first six characters, the SELECT keyword, are replaced by 'SELECT TOP
                    // 100'.
                    sql = "SELECT TOP 100" + sql.trim().substring(6);
                } else {
                    // Other dialects get LIMIT 100 at the end, with one trailing semicolon removed
                    // first.
                    if (!sql.trim().endsWith(";")) {
                        sql = sql + " LIMIT 100";
                    }else {
                        sql = sql.substring(0,sql.length() - 1) + " LIMIT 100";
                    }
                }
            }
            return jdbcSelect(conn, sql, params,handler);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A timeout is thrown here with its own message, before the generic handling below.
            querySecureException(e);

            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            }
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                    "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。",
                    "DbQueryUtils_3", "epm-epml-common"));
        }
    }

    /**
     * Same validation, 100-row cap and TOP-then-LIMIT order as select, but it returns a DataSet
     * built with mapping. For SELF sources the rows are copied into memory. For JDBC sources the
     * returned EpdmDataSet holds the connection, statement and result set, which stay open after
     * this method returns.
     */
    public static DataSet selectDataSet(IDataSource ds, String sql, Object[] params, Map<String, String> mapping) {
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                boolean top = containsLimitOrTop(sql);
                if (!top) {
                    DataSet dataSet = null;

                    String message = "";
                    boolean err = false;
                    // Same two-step retry as in select: the TOP form first, then LIMIT 100 on the
                    // original text, with both messages kept if both fail.
                    try {
                        String topSql = ("select top 100" + sql.trim().substring(6));
                        dataSet = getDataSet(ds, topSql, params, mapping);
                        sql = topSql;
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        message = e.getMessage();
                        err = true;
                    }

                    if (err) {
                        err = false;
                        try {
                            String limSql = (sql + " LIMIT 100");
                            dataSet = getDataSet(ds, limSql, params, mapping);
                            sql = limSql;
                        } catch (Exception e) {
                            message += "===========================\r\n" + e.getMessage();
                            err = true;
                        }
                    }
                    if (err) {
                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message);
                    }
                    return dataSet;
                }

                return getDataSet(ds, sql, params, mapping);
            }

            Connection conn = ds.getConnection();
            if (null == conn) {
                return null;
            }

            // Same dialect-specific 100-row cap as in select.
            if (!containsLimitOrTop(sql)) {
                // 只执行100条
                String whereUp = " WHERE ";
                sql = sql.replace(" where ", whereUp);
                if (ds.getType() == DBTypeEnum.ORACLE) {
                    if (sql.contains(whereUp)) {
                        sql = sql.replaceFirst(whereUp, whereUp + "ROWNUM<=100 AND ");    // 将 where单词后加入 ROWNUM条件
                    } else {
                        sql = sql + whereUp + "ROWNUM<=100";
                    }
                } else if (ds.getType() == DBTypeEnum.SQLSERVER) {
                    sql = "SELECT TOP 100" + sql.trim().substring(6);
                } else {
                    if (!sql.trim().endsWith(";")) {
                        sql = sql + " LIMIT 100";
                    } else {
                        sql = sql.substring(0,sql.length() -1) + " LIMIT 100";
                    }
                }
            }

            // The connection is not closed here; it is handed to the returned data set.
            return getDataSet(conn, sql, params, mapping);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            querySecureException(e);

            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            }
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                    "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。",
                    "DbQueryUtils_3", "epm-epml-common"), e);
        }
    }


    /**
     * Logs the failing SQL, cut to its first and last 100 characters when longer than 200, and
     * derives a short message for the user. An EPDMQueryException's text is returned unchanged.
     * Otherwise the message is lowercased and the part after 'error:', up to the first newline, is
     * kept. '...PSQLException: ERROR: column x does not exist\n  Position: 8' gives 'column x does
     * not exist'. A null message, no 'error:', or 'error:' at index 0 or 1 gives null.
     */
    private static String except(Exception e, String sql) {
        if (sql.length() > 200) {
            log.error("[" + sql.substring(0, 100) + " ...... " + sql.substring(sql.length() - 100) + "]" + e.getMessage(), e);
        } else {
            log.error("[" + sql + "]" + e.getMessage(), e);
        }
        if (e instanceof EPDMQueryException) {
            return e.getMessage();
        }
        if (null == e.getMessage()) {
            return null;
        }
        String message = e.getMessage().toLowerCase(Locale.ROOT);
        int pos = message.indexOf("error:");
        if (pos > 1) {
            // pos + 7 skips the six letters of 'error:' and the one character after them, normally
            // a space.
            message = message.substring(pos + 7);
            pos = message.indexOf("\n");
            if (pos >= 0) {
                message = message.substring(0, pos);
            }
            return message;
        }
        return null;
    }


    /**
     * ROWNUM is matched as plain, case-sensitive text. LIMIT and TOP must be whole words in any
     * case, so 'stop' does not count but a column named top does.
     */
    private static boolean containsLimitOrTop(String sql) {
        if (sql.contains("ROWNUM")) {
            return true;
        }
        //Regular expression pattern
        Pattern pattern = Pattern.compile("(?i)\\b(limit|top)\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);
        // 判断LIMIT或TOP关键字是否存在
        return matcher.find();
    }

    /**
     * Called by count, both select methods, selectDataSet and queryBizResultDataSet. Non-SELF
     * sources reject 65535 or more parameters. Every source rejects empty text, text not starting
     * with SELECT, and text containing a listed keyword. The prefix check does not trim, so '
     * SELECT a' and WITH queries fail.
     */
    private static void validitySelectSql(String sql, Object[] params, DBTypeEnum dbType) {
        if (dbType != DBTypeEnum.SELF && null != params && params.length >= 65535) {
            throw new EPDMQueryException(String.format(
                    ResManager.loadKDString("SQL查询条件参数“%s”过大超过了数据库限制。", "DbQueryUtils_8", "epm-epbs-common"),
                    params.length));
        }

        if (StringUtils.isEmpty(sql)) {
            throw new EPDMQueryException(ResManager.loadKDString("传入是SQL语句不合法。", "DbQueryUtils_5", "epm-epml-common"));
        }
        // Uppercasing once makes both the prefix check and the keyword search case-insensitive.
        String sqlUpperCase = sql.toUpperCase(Locale.ROOT);
        if (!sqlUpperCase.startsWith("SELECT")) {
            throw new EPDMQueryException(ResManager.loadKDString("只支持SELECT查询。", "DbQueryUtils_6", "epm-epml-common"));
        }
        String keyword = validitySQLKeywords(sqlUpperCase);
        if (null != keyword) {
            throw new EPDMQueryException(String.format(ResManager.loadKDString("查询语句中包含非法关键词%s。", "DbQueryUtils_7", "epm-epml-common"), keyword));
        }
    }

    /**
     * Returns the first listed keyword found as a whole word, trailing space included, or null
     * when none is found.
     */
    private static String validitySQLKeywords(String sql) {
        for (String keyword : keywords) {
            if (Pattern.compile("\\b" + keyword.trim() + "\\b").matcher(sql).find()) {
                return keyword;
            }
        }
        return null;
    }


    /**
     * Passes the query to getRows with the source's platform route.
     */
    private static List<Map<String, Object>> selectSelf(IDataSource ds, String sql, Object[] params , DBRowSetReaderHandler handler) {
        return getRows(ds, sql, params,handler);
    }


    /**
     * Tries SqlConverter first. If conversion throws, or gives a null or empty builder, the raw
     * SQL and parameters go to DB.query instead. Both paths read the result inside the callback,
     * so every row is read before DB.query returns.
     */
    private static List<Map<String, Object>> getRows(IDataSource ds, String sql, Object[] params, DBRowSetReaderHandler handler) {
        SqlBuilder sqlBuilder = null;
        try {
            sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
        }catch (Exception e){
            log.error(e.getMessage(), e);
        }
        if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
            return DB.query(ds.dbRoute(), sqlBuilder, rs -> {
                try {
                    List<Map<String, Object>> rows = new ArrayList<>(16);
                    // With a handler, no row is kept, so callers that pass one receive an empty
                    // list and must collect rows in the handler.
                    if (null != handler){
                        while (rs.next()) {
                            handler.access(getRow(rs));
                        }
                    }else{
                        while (rs.next()) {
                            rows.add(getRow(rs));
                        }
                    }
                    return rows;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        } else {
            return DB.query(ds.dbRoute(), sql, params, rs -> {
                try {
                    List<Map<String, Object>> rows = new ArrayList<>(16);
                    if (null != handler){
                        while (rs.next()) {
                            handler.access(getRow(rs));
                        }
                    }else{
                        while (rs.next()) {
                            rows.add(getRow(rs));
                        }
                    }
                    return rows;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        }
    }

    /**
     * Uses a PreparedStatement only when there are parameters, binding each with setObject at
     * position i+1. Without parameters, a plain Statement runs the text.
     */
    private static List<Map<String, Object>> getRows(Connection conn, String sql, Object[] params, DBRowSetReaderHandler handler) {
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        try {
            // Dates are bound with setObject as they are here, not converted to Timestamp as in
            // selectCount.
            if (null != params && params.length > 0) {
                pst = conn.prepareStatement(sql);
                for (int i = 0; i < params.length; i++) {
                    pst.setObject(i + 1, params[i]);
                }
                rs = pst.executeQuery();
            } else {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql);
            }

            List<Map<String, Object>> rows = new ArrayList<>(16);
            if (null != handler){
                while (rs.next()) {
                    handler.access(getRow(rs));
                }
            }else{
                while (rs.next()) {
                    rows.add(getRow(rs));
                }
            }
            return rows;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            // Only the result set and whichever statement was used are closed; jdbcSelect closes
            // the connection.
            close(rs, pst, stmt);
        }
    }

    /**
     * Same SqlConverter-then-raw-SQL order as getRows. The result set is wrapped in an EpdmDataSet
     * with no connection or statement and copied by copyRows inside the callback.
     */
    private static DataSet getDataSet(IDataSource ds, String sql, Object[] params, Map<String, String> mapping) {
        SqlBuilder sqlBuilder = null;
        try {
            sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
        }catch (Exception e){
            log.error(e.getMessage(), e);
        }
        if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
            return DB.query(ds.dbRoute(), sqlBuilder, rs -> {
                try {
                    return copyRows(new EpdmDataSet(null, rs, null, mapping));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        } else {
            return DB.query(ds.dbRoute(), sql, params, rs -> {
                try {
                    return copyRows(new EpdmDataSet(null, rs, null, mapping));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                }
            });
        }

    }

    /**
     * DB.query closes the result once its handler returns, so the rows are read into memory here.
     */
    private static DataSet copyRows(EpdmDataSet dataSet) {
        // The copy takes its row metadata from the source set and appends each row's data array in
        // read order.
        DataSetBuilder builder = Algo.create(DbQueryUtils.class.getName()).createDataSetBuilder(dataSet.getRowMeta());
        while (dataSet.hasNext()) {
            builder.append(dataSet.nextRow().getData());
        }
        return builder.build();
    }

    /**
     * java.util.Date parameters, java.sql.Date included since it extends Date, are bound as
     * Timestamp so the time of day is kept. On success nothing is closed, because the EpdmDataSet
     * receives the connection, statement and result set. On failure all three are closed before
     * the exception is rethrown.
     */
    private static DataSet getDataSet(Connection conn, String sql, Object[] params, Map<String, String> mapping) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            if (ArrayUtils.isNotEmpty(params)) {
                for (int i = 0; i < params.length; i++) {
                    if ((params[i] instanceof Date)) {
                        Date date = (Date) params[i];
                        stmt.setTimestamp(i + 1, new Timestamp(date.getTime()));
                    } else {
                        stmt.setObject(i + 1, params[i]);
                    }
                }
            }
            rs = stmt.executeQuery();
            return new EpdmDataSet(conn, rs, stmt, mapping);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            close(rs, stmt, conn);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        }
    }

    /**
     * Returns the int in the first column of the first row, or 0 when there is no row, and stores
     * it in the shared cache. Params [5] and [6] hash to separate keys, while repeating either one
     * with the same SQL finds the stored count.
     */
    private static int selectSelfCount(IDataSource ds, String sql, Object[] params) {

        SqlBuilder sqlBuilder = null;
        try {
            sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
        }catch (Exception e){
            log.error(e.getMessage(), e);
        }
        if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
            // sqlBuilder is reassigned above, so the lambda needs this effectively final copy.
            SqlBuilder finalSqlBuilder = sqlBuilder;
            // Both branches use the same cache key; only the way the statement is sent differs.
            return (Integer) cache.getOrLoad(DbMetaDataUtils.sourceKey(ds) + sql + MurmurHash2.hash32(JSONUtils.toJson(params)), () ->
                    (Integer) DB.query(ds.dbRoute(), finalSqlBuilder, rs -> {
                        try {
                            if (rs.next()) {
                                return rs.getInt(1);
                            }
                            return 0;
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            querySecureException(e);
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }));
        } else {
            return (Integer) cache.getOrLoad(DbMetaDataUtils.sourceKey(ds) + sql + MurmurHash2.hash32(JSONUtils.toJson(params)), () ->
                    (Integer) DB.query(ds.dbRoute(), sql, params, rs -> {
                        try {
                            if (rs.next()) {
                                return rs.getInt(1);
                            }
                            return 0;
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            querySecureException(e);
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }));
        }
    }

    /**
     * Owns the connection and closes it whether getRows succeeds or fails.
     */
    private static List<Map<String, Object>> jdbcSelect(Connection conn, String sql, Object[] params,DBRowSetReaderHandler handler) {
        try {
            return getRows(conn, sql, params,handler);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            close(conn);
        }
    }

    /**
     * Same cache and key as selectSelfCount, with Date parameters bound as Timestamp. A query
     * error is logged, checked for a timeout, and rethrown as an EpbsDBException.
     */
    private static int selectCount(IDataSource ds, Connection conn, String sql, Object[] params) {
        try {
            return (Integer) cache.getOrLoad(DbMetaDataUtils.sourceKey(ds) + sql + MurmurHash2.hash32(JSONUtils.toJson(params)), () -> {
                Statement stmt = null;
                PreparedStatement pst = null;
                ResultSet rs = null;
                try {
                    if (null != params && params.length > 0) {
                        pst = conn.prepareStatement(sql);
                        for (int i = 0; i < params.length; i++) {
                            if ((params[i] instanceof Date)) {
                                Date date = (Date) params[i];
                                pst.setTimestamp(i + 1, new Timestamp(date.getTime()));
                            } else {
                                pst.setObject(i + 1, params[i]);
                            }
                        }
                        rs = pst.executeQuery();
                    } else {
                        stmt = conn.createStatement();
                        rs = stmt.executeQuery(sql);
                    }

                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                    return 0;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                } finally {
                    close(rs, pst, stmt);
                }
            });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            querySecureException(e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        } finally {
            // The connection is closed even when the count came from the cache and the connection
            // was never used.
            close(conn);
        }
    }


    /**
     * Reads the current row into a map, using a getter per JDBC type so numbers keep their width:
     * INTEGER as Integer, BIGINT as Long, SMALLINT as Short. The map keeps no column order, and a
     * repeated label keeps the later column's value.
     */
    public static Map<String, Object> getRow(ResultSet rs)
            throws SQLException {
        Map<String, Object> row = new HashMap<>(8);

        int count = rs.getMetaData().getColumnCount();

        for (int columnIndex = 1; columnIndex <= count; columnIndex++) {

            int columnType = rs.getMetaData().getColumnType(columnIndex);
            // Keys are lowercase labels, so an alias F_COUNT is read back as f_count.
            String col = rs.getMetaData().getColumnLabel(columnIndex).toLowerCase(Locale.ROOT);

            if (ORA_ROW_NUM.equalsIgnoreCase(col)) {
                continue;
            }

            switch (columnType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    String stringValue = rs.getString(columnIndex);
                    row.put(col, stringValue);
                    break;
                case Types.INTEGER:
                    int integerValue = rs.getInt(columnIndex);
                    row.put(col, integerValue);
                    break;
                case Types.BIGINT:
                    long bigintValue = rs.getLong(columnIndex);
                    row.put(col, bigintValue);
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    BigDecimal decimalValue = rs.getBigDecimal(columnIndex);
                    row.put(col, decimalValue);
                    break;
                case Types.FLOAT:
                    float floatValue = rs.getFloat(columnIndex);
                    row.put(col, floatValue);
                    break;
                case Types.DOUBLE:
                    double doubleValue = rs.getDouble(columnIndex);
                    row.put(col, doubleValue);
                    break;
                case Types.BIT:
                    boolean bitValue = rs.getBoolean(columnIndex);
                    row.put(col, bitValue);
                    break;
                case Types.DATE:
                    java.sql.Date dateValue = rs.getDate(columnIndex);
                    row.put(col, dateValue);
                    break;
                case Types.TIME:
                    Time timeValue = rs.getTime(columnIndex);
                    row.put(col, timeValue);
                    break;
                case Types.TIMESTAMP:
                    Timestamp timestampValue = rs.getTimestamp(columnIndex);
                    row.put(col, timestampValue);
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    byte[] binaryValue = rs.getBytes(columnIndex);
                    row.put(col, binaryValue);
                    break;
                case Types.SMALLINT:
                    short smallintValue = rs.getShort(columnIndex);
                    row.put(col, smallintValue);
                    break;
                case Types.TINYINT:
                    byte tinyintValue = rs.getByte(columnIndex);
                    row.put(col, tinyintValue);
                    break;
                default:
                    row.put(col, rs.getObject(columnIndex));
                    break;
            }
            // Primitive getters return 0 or false for SQL NULL. wasNull puts null back, so a NULL
            // INTEGER appears as null, not 0.
            if (rs.wasNull()) {
                row.put(col, null);
            }
        }

        return row;
    }

    /**
     * Same type mapping as getRow, but values are returned by position, which keeps column order
     * and repeated labels. The Oracle paging column is not removed here.
     */
    public static Object[] getRowObjects(ResultSet rs)
            throws SQLException {

        int count = rs.getMetaData().getColumnCount();
        Object[] rows = new Object[count];

        for (int columnIndex = 1; columnIndex <= count; columnIndex++) {

            int columnType = rs.getMetaData().getColumnType(columnIndex);
            switch (columnType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    rows[columnIndex - 1] = rs.getString(columnIndex);
                    break;
                case Types.INTEGER:
                    rows[columnIndex - 1] = rs.getInt(columnIndex);
                    break;
                case Types.BIGINT:
                    rows[columnIndex - 1] = rs.getLong(columnIndex);
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    rows[columnIndex - 1] = rs.getBigDecimal(columnIndex);
                    break;
                case Types.FLOAT:
                    rows[columnIndex - 1] = rs.getFloat(columnIndex);
                    break;
                case Types.DOUBLE:
                    rows[columnIndex - 1] = rs.getDouble(columnIndex);
                    break;
                case Types.BIT:
                    rows[columnIndex - 1] = rs.getBoolean(columnIndex);
                    break;
                case Types.DATE:
                    rows[columnIndex - 1] = rs.getDate(columnIndex);
                    break;
                case Types.TIME:
                    rows[columnIndex - 1] = rs.getTime(columnIndex);
                    break;
                case Types.TIMESTAMP:
                    rows[columnIndex - 1] = rs.getTimestamp(columnIndex);
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    rows[columnIndex - 1] = rs.getBytes(columnIndex);
                    break;
                case Types.SMALLINT:
                    rows[columnIndex - 1] = rs.getShort(columnIndex);
                    break;
                case Types.TINYINT:
                    rows[columnIndex - 1] = rs.getByte(columnIndex);
                    break;
                default:
                    rows[columnIndex - 1] = rs.getObject(columnIndex);
                    break;
            }
            // Same NULL handling as getRow: 0 or false from a primitive getter becomes null.
            if (rs.wasNull()) {
                rows[columnIndex - 1] = null;
            }
        }

        return rows;
    }


    /**
     * Only the four named tables are lowercased, matched in any case: 'T_EPM_BALANCE' gives
     * 't_epm_balance'. Any other name, or null, comes back unchanged.
     */
    public static String lowTable(String table) {
        if ("T_EPM_VOUCHER".equalsIgnoreCase(table) || "T_BCM_MDDATA".equalsIgnoreCase(table)
                || "T_EPM_CASHFLOW".equalsIgnoreCase(table) || "T_EPM_BALANCE".equalsIgnoreCase(table)) {
            return table.toLowerCase(Locale.ROOT);
        }
        return table;
    }

    /**
     * Builds a query whose single column F_COUNT holds the row count. With GROUP BY or DISTINCT,
     * the query is built with the given fields and then wrapped. So 'a, SUM(b)' with GROUP BY a
     * becomes SELECT COUNT(1) AS F_COUNT FROM (SELECT a, SUM(b) FROM t WHERE 1=1 GROUP BY a) T,
     * which counts groups.
     */
    public static String buildCountSQl(IDataSource ds, String table, String fields, String where, String group, String join) {
        String sql = null;
        if (StringUtils.isEmpty(where)) {
            where = "WHERE 1=1";
        }
        // isGroup is read before group is set to empty, because the wrap at the end depends on
        // whether a group was given.
        boolean isGroup = StringUtils.isNotEmpty(group);
        if (StringUtils.isEmpty(group)) {
            group = "";
            // A DISTINCT field list is kept, so the wrap below counts the distinct rows.
            if (!fields.startsWith("DISTINCT ")) {
                fields = " COUNT(1) AS F_COUNT ";
            }
        }
        if (StringUtils.isEmpty(join)) {
            join = "";
        }
        // PostgreSQL, MySQL and the platform database share one form with the table lowercased.
        // FINAL is added only for a ClickHouse route with a ReplacingMergeTree table.
        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
            case MYSQL:
            case CURRENTDB:
            case SELF:
                String ckFinal = "";
                table = table.toLowerCase(Locale.ROOT);
                if ("ClickHouse".equalsIgnoreCase(ds.getDbType()) && DbMetaDataUtils.isReplacingMergeTree(ds, table, true)) {
                    ckFinal = " FINAL ";
                }
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + " " + ckFinal + join + where + " " + group;
                break;
            case ORACLE:
            case SQLSERVER:
                // Oracle and SQL Server both get the quoted, uppercased table name.
                sql = "SELECT " + fields + " FROM " + addQuotesAndUpperCase(table) + " " + join + where + " " + group;
                break;
            case KD_CLICKHOUSE:
                // Same is_deleted filter and WHERE rewrite as in buildSelectSQl.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where)){
                        where = "WHERE is_deleted=0";
                    }else {
                        where = "WHERE is_deleted=0 AND " + where.trim().substring(6);
                    }
                }
                // This check goes through the ThreadCache-backed isReplacingMergeTree, which
                // closes its connection afterwards.
                boolean isFinal = isReplacingMergeTree(ds, table);
                sql = "SELECT " + fields + " FROM " + table.toLowerCase(Locale.ROOT) + getCKFinal(isFinal) + where + " " + group;
                // With a join, the main table becomes a FINAL subquery aliased by its own name, so
                // join conditions still refer to it, and each joined ReplacingMergeTree table is
                // wrapped the same way.
                if (StringUtils.isNotEmpty(join)) {
                    sql = "SELECT " + fields + " FROM (SELECT * FROM " + table.toLowerCase(Locale.ROOT) + getCKFinal(isFinal) + ") AS " + table.toLowerCase(Locale.ROOT) + " " + replaceJoinTableWithFinal(ds,join) + where + " " + group;
                }
                break;
        }

        // Grouped or DISTINCT queries are wrapped so the outer COUNT counts their result rows.
        if (isGroup || fields.startsWith("DISTINCT ")) {
            sql = "SELECT COUNT(1) AS " + "F_COUNT" + " FROM (" + sql + ") T";
        }
        return sql;
    }

    /**
     * 't_a' becomes '"T_A"'. Text already starting with a double quote, and null, come back
     * unchanged.
     */
    public static String addQuotesAndUpperCase(String s) {
        return (null != s && !s.startsWith("\"")) ? "\"" + s.toUpperCase(Locale.ROOT) + "\"" : s;
    }

    public static String getWhere(String sql) {
        return getWhere(sql, true);
    }

    /**
     * The lowercase keyword is searched first, then the uppercase one; mixed case such as 'Where'
     * is not found. The text is expected to contain one of the two forms.
     */
    public static String getWhere(String sql, boolean containWhere) {
        int index = sql.indexOf("where");
        if (index < 0) {
            index = sql.indexOf("WHERE");
        }
        // 'SELECT * FROM t WHERE a=1' gives 'WHERE a=1', or ' a=1' when containWhere is false and
        // the five keyword letters are skipped.
        int offset = containWhere ? 0 : 5;
        return sql.substring(index + offset, sql.length());
    }

    /**
     * Runs the validated statement as given, with no 100-row cap and no TOP or LIMIT retry, and
     * returns every row as a lowercase-keyed map. A source with no connection gives null.
     */
    public static List<Map<String, Object>> select(IDataSource ds, String sql, Object[] params) {
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
                }catch (Exception e){
                    log.error(e.getMessage(), e);
                }
                // Same SqlConverter-then-raw-SQL order as getRows, but rows are always collected,
                // since there is no handler.
                if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
                    return DB.query(ds.dbRoute(), sqlBuilder, rs -> {
                        try {
                            List<Map<String, Object>> rows = new ArrayList<>(16);
                            while (rs.next()) {
                                rows.add(getRow(rs));
                            }
                            return rows;
                        }catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    });
                } else {
                    return DB.query(ds.dbRoute(), sql, params, rs -> {
                        try {
                            List<Map<String, Object>> rows = new ArrayList<>(16);
                            while (rs.next()) {
                                rows.add(getRow(rs));
                            }
                            return rows;
                        }catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    });
                }
            }

            Connection conn = ds.getConnection();
            if (null == conn) {
                return null;
            }

            // A JDBC source's connection, statement and result set are all closed in the finally
            // below, after the rows have been copied into the list.
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.prepareStatement(sql);
                if (null != params && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        if ((params[i] instanceof Date)) {
                            Date date = (Date) params[i];
                            stmt.setTimestamp(i + 1, new Timestamp(date.getTime()));
                        } else {
                            stmt.setObject(i + 1, params[i]);
                        }
                    }
                }
                rs = stmt.executeQuery();
                List<Map<String, Object>> rows = new ArrayList<>(16);
                while (rs.next()) {
                    rows.add(getRow(rs));
                }
                return rows;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
            } finally {
                close(rs, stmt, conn);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(sql);
            // querySecureException runs after except has logged the SQL, and throws the timeout
            // message before the message filter below.
            String message = except(e, sql);
            querySecureException(e);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            }
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                    "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。",
                    "DbQueryUtils_3", "epm-epml-common"), e);
        }
    }

    /**
     * SELF and CURRENTDB sources ask the platform. Other sources read JDBC metadata and collect
     * COLUMN_NAME in the order the driver returns. A missing connection is an error here, not an
     * empty list.
     */
    public static List<String> getPrimaryKeys(AbsDataSource ods, String table) {
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            return DB.getPrimaryKeys(ods.dbRoute(), table);
        }

        List<String> primaryKeys =new ArrayList<>(4);
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,"Empty DB Connection Error.");
            }
            DatabaseMetaData metaData = conn.getMetaData();
            // The catalog is null and the schema comes from the source; the table name is passed
            // as given.
            rs = metaData.getPrimaryKeys(null, ods.getSchema(), table);
            while (rs.next()) {
                primaryKeys.add(rs.getString("COLUMN_NAME"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format(
                    ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common"),
                    e.getMessage(), table), e);
        } finally {
            close(rs, conn);
        }

        return primaryKeys;
    }


    /**
     * Runs the validated statement without a row cap. SELF sources return a platform DataSet named
     * ActiveDbDataSet. Other sources return an ActiveDbDataSet that holds the open connection,
     * statement and result set.
     */
    public static DataSet queryBizResultDataSet(IDataSource ds, String sql, Object[] params) {
        Connection conn = null;
        PreparedStatement preparedStatement = null;
        try {
            validitySelectSql(sql, params, ds.getType());
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql, params);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                if (sqlBuilder != null && !sqlBuilder.isEmpty()) {
                    return DB.queryDataSet("ActiveDbDataSet", ds.dbRoute(), sqlBuilder);
                } else {
                    return DB.queryDataSet("ActiveDbDataSet", ds.dbRoute(), sql, params);
                }
            }
            conn = ds.getConnection();
            if (null == conn) {
                return null;
            }
            preparedStatement = conn.prepareStatement(sql);
            if (null != params && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    preparedStatement.setObject(i + 1, params[i]);
                }
            }
            ResultSet rs = preparedStatement.executeQuery();
            // Parameters above were bound with setObject as they are, without the
            // Date-to-Timestamp step used in select.
            return new ActiveDbDataSet(conn, rs, preparedStatement);
        } catch (Exception e) {
            // On failure the statement and connection are closed before the error text is derived.
            close(preparedStatement, conn);
            log.error(e.getMessage(), e);
            log.error(sql);
            querySecureException(e);
            String message = except(e, sql);
            if (null != message && !message.startsWith("operator does not exist")) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, message, e);
            }
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, ResManager.loadKDString(
                    "表达式错误，请检查表达式是否符合函数说明，所用符号是否准确，如是否使用英文格式的符号等。",
                    "DbQueryUtils_3", "epm-epml-common"), e);
        }
    }


    /**
     * Looks up the table's system primary column for the route, then delegates.
     */
    public static String insertSqlAddSysPrimaryField(
            String dbRoute,
            String table,
            String sql,
            List<Object[]> paramsList,
            Set<String> keys) {
        return insertSqlAddSysPrimaryField(getSysPrimary(dbRoute, table), sql, paramsList, keys);
    }

    /**
     * Rewrites a parameterized 'INSERT ... (columns) VALUES (...)' to also fill the system primary
     * column, and appends that column's value to every row of paramsList. paramsList is changed in
     * place, so it must be mutable. The value is a hash of the key fields when keys are given,
     * else the row's fid value.
     */
    public static String insertSqlAddSysPrimaryField(String sysPrimary, String sql, List<Object[]> paramsList, Set<String> keys) {
        // 表没有系统主键字段时直接返回原SQL
        if (StringUtils.isEmpty(sysPrimary)) {
            return sql;
        }


        Map<String, Integer> fieldIdxMap = new HashMap<>(8);
        String lowerCaseSql = sql.toLowerCase(Locale.ROOT);
        // The column list is the text between the first '(' and the next ')'. Names are trimmed
        // and lowercased, and fid's position is kept for the case without keys.
        int pos = lowerCaseSql.indexOf("(");
        String fields = lowerCaseSql.substring(pos + 1);
        pos = fields.indexOf(")");
        fields = fields.substring(0, pos);
        String[] fArray = fields.split(",");
        int iIdx = -1;
        for (int i = 0; i < fArray.length; i++) {
            String field = fArray[i].trim();
            if ("fid".equals(field)) {
                iIdx = i;
            }
            fieldIdxMap.put(field, i);
        }
        // A statement that already lists the column is returned unchanged, and paramsList is left
        // as it is.
        if (fieldIdxMap.containsKey(sysPrimary)) {
            return sql;
        }

        // get values pos, insert _sys_primary before
        pos = lowerCaseSql.indexOf("values");
        // Walking back from 'values' to the ')' that closes the column list gives the insert
        // point: 'INSERT INTO t (fid, a) VALUES (?, ?)' becomes 'INSERT INTO t (fid,
        // a,_sys_primary) VALUES (?, ?)'.
        String c = "";
        while (!")".equals(c) && pos > 0) {
            pos--;
            c = String.valueOf(lowerCaseSql.charAt(pos));
        }
        sql = sql.substring(0, pos) + "," + sysPrimary + sql.substring(pos);

        // The last character, taken to be the ')' that closes VALUES, becomes ',?)', giving
        // 'VALUES (?, ?,?)'.
        pos = sql.length() - 1;
        sql = sql.substring(0, pos) + ",?)";

        // Without keys, the fid column is required, because its value is copied into the new
        // column.
        if (null == keys || keys.isEmpty()) {
            if (iIdx < 0) {
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, "The primary key field of the table is not set.");
            }
        }
        List<Object[]> newRows = new ArrayList<>(16);
        for (Object[] arr : paramsList) {
            Object[] row = new Object[arr.length + 1];
            System.arraycopy(arr, 0, row, 0, arr.length);
            // Key names are lowercased and sorted, so the hash input does not depend on set order:
            // keys {b, a} read column a, then column b. The first two parts of EtlUtil.hash are
            // joined with '_' to form the value.
            if (null != keys && !keys.isEmpty()) {
                String[] array = keys.toArray(new String[0]);
                Arrays.setAll(array, i -> array[i].toLowerCase());
                Arrays.sort(array);
                String[] numbers = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    // A key that is not in the column list is an error, thrown on the first row.
                    if (!fieldIdxMap.containsKey(array[i])) {
                        throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, String.format("Empty primaryKey Field:%s error.", array[i]));
                    }
                    numbers[i] = D.s(arr[fieldIdxMap.get(array[i])]);
                }
                String[] hash = EtlUtil.hash(numbers);
                row[arr.length] = hash[0] + "_" + hash[1];
            } else {
                row[arr.length] = arr[iIdx];
            }
            newRows.add(row);
        }
        // The caller's list now holds the widened rows, each one longer by one value.
        paramsList.clear();
        paramsList.addAll(newRows);

        return sql;
    }


    /**
     * Returns _sys_primary, else f_sys_primary, else null, depending on which column the table
     * has. ClickHouse routes check through a data source from EpbsDataSourceFactory; other routes
     * use DB.existColumn.
     */
    public static String getSysPrimary(String dbRoute, String tableName) {
        if (EpbsDataSourceFactory.isClickhouse(dbRoute)){
            AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(dbRoute,true);
            return getSysPrimary(ckDs, tableName);
        }
        if (DB.existColumn(new DBRoute(dbRoute), tableName, "_sys_primary")) {
            return "_sys_primary";
        } else if (DB.existColumn(new DBRoute(dbRoute), tableName, "f_sys_primary")) {
            return "f_sys_primary";
        }
        return null;
    }

    /**
     * The first check passes false and, when it finds the column, the source's connection is
     * closed here. The second check passes true.
     */
    public static String getSysPrimary(AbsDataSource ckDs, String tableName) {
        if (DbMetaDataUtils.columnExists(ckDs, tableName, "_sys_primary", false)) {
            try {
                close(ckDs.getConnection());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            return "_sys_primary";
        } else if (DbMetaDataUtils.columnExists(ckDs,tableName,"f_sys_primary", true)) {
            return "f_sys_primary";
        }
        return null;
    }


    /**
     * Returns 0 when no row matches where and 1 otherwise. The probe selects only the first column
     * from DbMetaDataUtils.columnList, using the dialect's one-row limit, and binds the
     * condition's variables as parameters. It does not go through validitySelectSql.
     */
    public static int isEmpty(IDataSource ds, String table, EpdmWhere where) {

        String sql = null;
        // A null or empty condition becomes WHERE 1=1. The Oracle branch needs a WHERE because it
        // appends AND ROWNUM<=1.
        if (null == where || StringUtils.isEmpty(where.getCondition())) {
            where = new EpdmWhere("WHERE 1=1");
        }

        List<String> fields = DbMetaDataUtils.columnList(ds, table);

        switch (ds.getType()) {
            case POSTGRESQL:
            case POSTGRESQL_NEW:
                sql = "SELECT " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " +where+ "  LIMIT 1 OFFSET 0";
                break;
            case MYSQL:
                sql = "SELECT " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " +where+ "  LIMIT 1";
                break;
            case ORACLE:
                sql = "SELECT " + fields.get(0) + " FROM " + addQuotesAndUpperCase(table) + " " + where + " AND ROWNUM<=1 ";
                break;
            case SQLSERVER:
                sql = "SELECT TOP 1 " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT) + " " + where;
                break;
            case CURRENTDB:
            case SELF:
                sql ="SELECT TOP 1 " + fields.get(0) + " FROM " + table.toLowerCase(Locale.ROOT)+ " " +where;
                break;
            case KD_CLICKHOUSE:
                String sysPrimary = "fid";
                if (DbMetaDataUtils.columnExists(ds, table, "_sys_primary")) {
                    sysPrimary = "_sys_primary";
                } else if (DbMetaDataUtils.columnExists(ds, table, "f_sys_primary")) {
                    sysPrimary = "f_sys_primary";
                }
                // Same is_deleted filter as buildSelectSQl. The rewritten condition keeps the
                // original variables, so parameter positions are unchanged.
                if (DbMetaDataUtils.columnExists(ds, table, "is_deleted")) {
                    if ("WHERE 1=1".equalsIgnoreCase(where.getCondition())){
                        where =  new EpdmWhere("WHERE is_deleted=0");
                    }else {
                        where =  new EpdmWhere("WHERE is_deleted=0 AND " + where.getCondition().trim().substring(6), where.getVars());
                    }
                }
                // Offset 0, one row.
                String limit = " LIMIT 0,1";
                sql = ClickHouseHelper.buildSelectWithArgMax(table,Collections.singletonList(fields.get(0)),sysPrimary,
                        where,"",limit);
                break;
        }
        try {
            if (ds.getType() == DBTypeEnum.SELF) {
                SqlBuilder sqlBuilder = null;
                try {
                    sqlBuilder = SqlConverter.toSqlBuilder(sql,  where.getVars());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                if (sqlBuilder != null && !sqlBuilder.isEmpty()) {

                    // The result is the number of first-column values collected, which is 0 or 1
                    // given the probe's limit.
                    return DB.query(ds.dbRoute(), sqlBuilder, rs -> {
                        try {
                            List<Object> values = new ArrayList<>(2);
                            while (rs.next()) {
                                values.add(rs.getObject(1));
                            }
                            return values;
                        }catch (Exception e ){
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }).size();
                } else {
                    return DB.query(ds.dbRoute(), sql,  where.getVars(), rs -> {
                        try {
                            List<Object> values = new ArrayList<>(2);
                            while (rs.next()) {

                                values.add(rs.getObject(1));
                            }
                            return values;
                        } catch (Exception e) {
                            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
                        }
                    }).size();
                }
            }

            // A source with no connection reports 0, the same as an empty match.
            Connection conn = ds.getConnection();
            if (null == conn) {
                return 0;
            }

            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                Object[] params =  where.getVars();
                stmt = conn.prepareStatement(sql);
                if (null != params && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        if ((params[i] instanceof Date)) {
                            Date date = (Date) params[i];
                            stmt.setTimestamp(i + 1, new Timestamp(date.getTime()));
                        } else {
                            stmt.setObject(i + 1, params[i]);
                        }
                    }
                }
                rs = stmt.executeQuery();
                List<Object> values = new ArrayList<>(2);
                while (rs.next()) {
                    values.add(rs.getObject(1));
                }
                return values.size();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
            } finally {
                close(rs, stmt, conn);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(sql);
            querySecureException(e);
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002, e.getMessage(), e);
        }

    }

    /**
     * Only the top-level message is inspected, not the causes. Any other exception returns
     * normally, and the caller's own handling continues.
     */
    private static void querySecureException(Exception e) {
        // 对wrapSQLTimeoutException仅抛出一中文提示给前端
        if (null != e.getMessage() && e.getMessage().contains("wrapSQLTimeoutException")) {
            throw new EpbsDBException(DataEngineErrorCode.DBQ_1002,
                    ResManager.loadKDString("查询超时请优化过滤条件重试。", "DbQueryUtils_7",
                            "epm-epbs-common"), e);
        }
    }

}
