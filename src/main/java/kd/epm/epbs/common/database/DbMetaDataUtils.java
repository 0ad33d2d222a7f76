/*
 * Reads table metadata from either the platform route or a JDBC connection: field details, column
 * names, column existence and the isReplacingMergeTree flag. Three of those answers are kept in
 * one local memory cache. Each cached reader builds its key from a type prefix, sourceKey and the
 * table name, and its loader picks a path. SELF and CURRENTDB sources use DB with dbRoute(),
 * unless getDbType() is ClickHouse; then a JDBC source for the same route key comes from
 * EpbsDataSourceFactory. Other sources go straight to the private JDBC readers. After a schema
 * change, call removeCache or clearAllCache, which drop every entry at once.
 */
package kd.epm.epbs.common.database;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.sql.DataSource;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.FieldInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.cache.CustomLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.D;

/**
 *  数据库元数据工具类
 */
public class DbMetaDataUtils {

    private static final Log log = LogFactory.getLog(DbMetaDataUtils.class);

    /**
     * Entries expire after the timeout of 60 * 5 set below, and at most 200 items are kept.
     */
    private static final CacheConfigInfo cacheConfig  = new CacheConfigInfo();
    static {
        cacheConfig.setTimeout(60 * 5);
        cacheConfig.setMaxItemSize(200);
    }
    /**
     * Shared by fieldInfoList, columnList and isReplacingMergeTree. Invalidation clears every
     * entry, not just one table.
     */
    private static final ICache dbConfigCache = new CustomLocalMemoryCache(cacheConfig);

    /**
     * Names the source in cache keys: the route of a platform source, or the address, account and
     * schema of a JDBC source's pool, which has no route.
     */
    static String sourceKey(IDataSource ods) {
        // Only an AbsDataSource exposes its pool, so any other IDataSource falls through to the
        // route.
        DataSource pool = ods instanceof AbsDataSource ? ((AbsDataSource) ods).ods : null;
        if (pool instanceof DruidDataSource) {
            // For example, URL U, user app and schema s give U@app@s. Two sources on one server
            // with different schemas therefore cache apart.
            return ((DruidDataSource) pool).getUrl() + "@" + ((DruidDataSource) pool).getUsername() + "@" + ods.getSchema();
        }
        // String.valueOf turns a null route into the text null, so such sources share one key
        // space.
        return String.valueOf(ods.dbRoute());
    }

    /**
     * 判断表中指定列是否存在
     */
    public static boolean columnExists(IDataSource ods, String table, String column) {
        // Defaults autoClose to true, so the JDBC path closes its connection.
        return columnExists(ods, table, column, true);
    }
    /**
     * 判断表中指定列是否存在
     */
    public static boolean columnExists(IDataSource ods, String table, String column, boolean autoClose) {
        // The result is not cached, so every call reaches the database.
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
           // The comparison ignores case, so clickhouse also matches. The JDBC source is looked up
           // by the route's key.
           if("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
               // ClickHouse 通过 JDBC 数据源读取元数据
               AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
               return DbMetaDataUtils.columnExistsJdbc(ckDs,table,column,autoClose);
           }else{
               return DB.existColumn(ods.dbRoute(), table, column);
           }
        }
        return columnExistsJdbc(ods,table,column,autoClose);
    }

    public static List<FieldInfo> fieldInfoList(IDataSource ods, String table){
        return fieldInfoList(ods,table,true);
    }

    /**
     * 清除元数据缓存，包括fieldInfoList、columnList、isReplacingMergeTree
     */
    public static void clearAllCache() {
        dbConfigCache.invalidateAll();
    }

    /**
     * 查询表字段详情（带缓存）
     */
    public static List<FieldInfo> fieldInfoList(IDataSource ods, String table, boolean autoClose) {
        // The key is the source plus the table name as given, so "T_A" and "t_a" are cached
        // separately. An empty result for a missing table is cached too. It stays empty until the
        // timeout or until removeCache runs, which executeCreate and dropTable call.
        return dbConfigCache.getOrLoad("epbs_DbMetaDataUtils_fieldInfo_" + sourceKey(ods) + "_" + table, () -> {

            // Only the JDBC readers use autoClose; the DB calls in this loader ignore it.
            if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                if (!DB.exitsTable(ods.dbRoute(), table)) {
                    return new ArrayList<FieldInfo>(1);
                }
                if("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                    AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                    return DbMetaDataUtils.fieldInfoListJdbc(ckDs,table,autoClose);
                }else{
                    try {
                        return DB.getFieldInfo(ods.dbRoute(), table);
                    } catch(Exception e){
                        // 获取失败时，改为从查询结果的元数据中读取字段信息
                    }
                    // The query names every column and binds 1 to the placeholder, so the WHERE is
                    // always true. It exists only to obtain ResultSetMetaData, and the lambda
                    // never reads the returned rows.
                    List<String> columnNames = DB.getColumnNames(ods.dbRoute(), table);
                    StringJoiner fields = new StringJoiner(",");
                    for (String dim:columnNames){
                        fields.add(dim);
                    }
                    final String sql = "SELECT TOP 1 " + fields + " FROM " + table + " WHERE 1=? ";
                    List<FieldInfo> infos  = DB.query(ods.dbRoute(), sql, new Object[]{1},rs -> {
                        List<FieldInfo> columns = new ArrayList<FieldInfo>(8);
                        ResultSetMetaData metaData = rs.getMetaData();
                        int columnCount = metaData.getColumnCount();
                        for (int i = 1; i <= columnCount; i++) {
                            FieldInfo fieldInfo = new FieldInfo();
                            fieldInfo.setFieldName(metaData.getColumnName(i));
                            fieldInfo.setDataType(metaData.getColumnTypeName(i));
                            // Field ids are 1-based select-list positions, which follow the column
                            // order from getColumnNames. Data length and default are left unset on
                            // this path, unlike in the JDBC reader.
                            fieldInfo.setFieldId(i);
                            fieldInfo.setDataPrecision(metaData.getPrecision(i));
                            fieldInfo.setDataScale(metaData.getScale(i));
                            fieldInfo.setNullable(D.x(metaData.isNullable(i)));
                            fieldInfo.setJDBCDataType(metaData.getColumnType(i));
                            columns.add(fieldInfo);
                        }
                        return columns;
                    });
                    return infos;
                }
            }else{
                return fieldInfoListJdbc(ods,table,autoClose);
            }
        });
    }

    public static List<String> columnList(IDataSource ods, String table){
        return columnList(ods,table,true);
    }

    /***
     * 查询表所有列名（带缓存）
     * @param ods
     * @param table
     * @return
     */
    public static List<String> columnList(IDataSource ods, String table, boolean autoClose) {
        // Cached with fieldInfoList, so removeCache after a create or add field drops these too.
        List<String> list = dbConfigCache.getOrLoad("epbs_DbMetaDataUtils_columnList_" + sourceKey(ods) + "_" + table, () -> {

            // A missing table on the platform route caches an empty list, the same as
            // fieldInfoList does.
            if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                if (!DB.exitsTable(ods.dbRoute(), table)) {
                    return new ArrayList<String>(1);
                }
                if("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                    AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                    return DbMetaDataUtils.columnListJdbc(ckDs,table,autoClose);
                }else{
                    return DB.getColumnNames(ods.dbRoute(), table);
                }
            }else{
                return columnListJdbc(ods,table,autoClose);
            }
        });
        return list;
    }

    public static Boolean isReplacingMergeTree(IDataSource ods, String table, boolean autoClose) {
        // Caches false without querying for a missing table and for every non-ClickHouse platform
        // source. Only ClickHouse and JDBC sources ask DbQueryUtils.
        Boolean isReplacingMTree = dbConfigCache.getOrLoad("epbs_DbMetaDataUtils_isReplacingMergeTree_" + sourceKey(ods) + "_" + table, () -> {

            if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
                if (!DB.exitsTable(ods.dbRoute(), table)) {
                    return false;
                }
                if("ClickHouse".equalsIgnoreCase(ods.getDbType())) {
                    AbsDataSource ckDs = EpbsDataSourceFactory.getDataSource(ods.dbRoute().getRouteKey(), true);
                    return DbQueryUtils.isReplacingMergeTree(ckDs,table,autoClose);
                }else{
                    return false;
                }
            }else{
                return DbQueryUtils.isReplacingMergeTree(ods,table,autoClose);
            }
        });
        return isReplacingMTree;
    }

    public static void removeCache(){
        // Has the same effect as clearAllCache, but a failure to invalidate is logged and
        // swallowed. DDL callers such as DDLWrapper.executeCreate and dropTable therefore proceed
        // even if clearing fails.
        try{
            dbConfigCache.invalidateAll();
        } catch(Exception e){
            log.error(e.getMessage(),e);
        }
    }

    private static boolean columnExistsJdbc(IDataSource ods, String table, String column, boolean autoClose) {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                // This is thrown inside the try, so the catch below rewraps it with the
                // table.column text.
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            DatabaseMetaData metaData = conn.getMetaData();
            // The column argument is also a name pattern, so one returned row is enough, and _ in
            // a column name can match any single character.
            rs = metaData.getColumns(null, ods.getSchema(), table, column);
            return rs.next();
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table + "." +column), e);
        } finally {
            // With autoClose false the connection stays open, and closing it is then the caller's
            // job.
            if(autoClose) {
                DbQueryUtils.close(rs, conn);
            }else{
                DbQueryUtils.close(rs);
            }
        }
    }

    /**
     * @param table 表名
     */
    private static List<String> columnListJdbc(IDataSource ods, String table, boolean autoClose) {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            List<String> columns =  new ArrayList<String>(8);
            DatabaseMetaData metaData = conn.getMetaData();
            // Every column is returned in the driver's order with no filtering, unlike
            // DDLWrapper.getColumnNames, which drops bookkeeping columns.
            rs = metaData.getColumns(null, ods.getSchema(), table, null);
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
            return columns;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
        } finally {
            if(autoClose) {
                DbQueryUtils.close(rs, conn);
            }else{
                DbQueryUtils.close(rs);
            }
        }
    }

    private static List<FieldInfo> fieldInfoListJdbc(IDataSource ods, String table, boolean autoClose) {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            List<FieldInfo> columns =  new ArrayList<FieldInfo>(8);
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, ods.getSchema(), table, null);
            while (rs.next()) {
                FieldInfo fieldInfo = new FieldInfo();
                fieldInfo.setFieldName(rs.getString("COLUMN_NAME"));
                fieldInfo.setDataType(rs.getString("TYPE_NAME"));
                // ORDINAL_POSITION is 1-based, matching the ids from the query fallback in
                // fieldInfoList.
                fieldInfo.setFieldId(rs.getInt("ORDINAL_POSITION"));
                // COLUMN_SIZE fills both length and precision. For example, a DECIMAL(18,2) column
                // reports 18 for each, with scale 2 from DECIMAL_DIGITS.
                fieldInfo.setDataLength(rs.getInt("COLUMN_SIZE"));
                fieldInfo.setDataPrecision(rs.getInt("COLUMN_SIZE"));
                fieldInfo.setDataScale(rs.getInt("DECIMAL_DIGITS"));
                fieldInfo.setDataDefault(rs.getString("COLUMN_DEF"));
                fieldInfo.setNullable(D.x(rs.getObject("IS_NULLABLE")));
                fieldInfo.setJDBCDataType(rs.getInt("DATA_TYPE"));
                columns.add(fieldInfo);
            }
            return columns;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "DbQueryUtils_4", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
        } finally {
            if(autoClose) {
                DbQueryUtils.close(rs, conn);
            }else{
                DbQueryUtils.close(rs);
            }
        }
    }
}
