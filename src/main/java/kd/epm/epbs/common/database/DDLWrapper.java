/*
 * Picks a per-database DDL implementation through DDLWrapperFactory and gives it shared helpers
 * for running DDL and reading table metadata. The executing and reading methods branch on the
 * source type. SELF and CURRENTDB sources go through DB with ods.dbRoute(). Any other type opens
 * its own JDBC connection from ods, runs or reads, then closes the statement and connection in
 * finally. The abstract create and add-field methods are left to the dialect subclasses.
 * executeCreate and dropTable clear the DbMetaDataUtils cache first, so cached column lists and
 * field details reload after the schema changes.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.FieldInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;

public abstract class DDLWrapper {
    protected static final Log log = LogFactory.getLog(DDLWrapper.class);

    /**
     * Returns the instance DDLWrapperFactory keeps for the source type. It is shared rather than
     * created per call, and it is null for a type the factory has no entry for.
     */
    public static DDLWrapper factory(AbsDataSource ods){
        return DDLWrapperFactory.factory(ods);
    }
    public abstract String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> options);

    public abstract String createPk(AbsDataSource ods,String table, String cmoment);

    public abstract String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String cmoment, boolean isEtRid);

    public abstract String addField(AbsDataSource ods, String table, DynamicObject field, String cmoment);

    /**
     * 索引名前缀：IDX_ + 去掉 t_ 前缀后的大写表名
     *
     * @param table 表名
     * @return 索引名前缀
     */
    protected String getTablePre(String table){
        // The initial value is always overwritten below. For example, t_order gives IDX_ORDER,
        // T_Gl gives IDX_GL and Sales gives IDX_SALES. Locale.ROOT keeps the upper-casing the same
        // whatever the server locale is.
        String pre = "IDX_";
        if( table.startsWith("t_") || table.startsWith("T_")){
            pre =  "IDX_" + table.substring(2).toUpperCase(Locale.ROOT);
        } else {
            pre =  "IDX_"  + table.toUpperCase(Locale.ROOT);
        }
        return pre;
    }

    /**
     * 执行创建表、创建索引语句
     *
     * @param sql 要执行的SQL
     */
    public void executeCreate(AbsDataSource ods, String sql) {
        // The cache is cleared before the statement runs, even if the statement then fails, so
        // readers of column lists and field details load fresh metadata on their next call.
        DbMetaDataUtils.removeCache();
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            DB.execute(ods.dbRoute(), sql);
        } else {
            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = ods.getConnection();
                // When the source returns no connection, nothing runs and no error is raised.
                // tableExists and dropTable throw in that case instead.
                if (null != conn) {
                    stmt = conn.prepareStatement(sql);
                    stmt.execute();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // The cause's message and the full SQL both go into the localized text, so the log
                // and the exception show which statement failed.
                throw new EpbsDBException(
                        DataEngineErrorCode.DDL_1003,
                        String.format(ResManager.loadKDString("创建失败：%1$s，SQL：%2$s。", "DDLWrapper_1", "epm-epml-common", new Object[0]), e.getMessage(), sql),
                        e);
            } finally {
                DbQueryUtils.close(stmt, conn);
            }
        }
    }

    /**
     * 执行创建表、创建索引语句（使用Statement，不使用PreparedStatement）
     *
     * @param sql 要执行的SQL
     */
    public void executeCreateNoPre(AbsDataSource ods, String sql) {
        // This follows the same flow as executeCreate but uses a plain Statement, and it leaves
        // the metadata cache untouched. Cached metadata for a table changed this way stays as it
        // was until DbMetaDataUtils.removeCache runs or the entry times out.
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            DB.execute(ods.dbRoute(), sql);
        } else {
            Connection conn = null;
            Statement stmt = null;
            try {
                conn = ods.getConnection();
                if (null != conn) {
                    stmt = conn.createStatement();
                    stmt.execute(sql);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new EpbsDBException(
                        DataEngineErrorCode.DDL_1003,
                        String.format(ResManager.loadKDString("创建失败：%1$s，SQL：%2$s。", "DDLWrapper_1", "epm-epml-common", new Object[0]), e.getMessage(), sql),
                        e);
            } finally {
                DbQueryUtils.close(stmt, conn);
            }
        }
    }

    /**
     * 检查表是否存在
     *
     * @param table     表名
     * @return 是否存在
     */
    public boolean tableExists(AbsDataSource ods, String table) {
        // Uses the source's own schema. Pass an explicit schema to the three-argument form to look
        // elsewhere.
        return tableExists(ods, table, ods.getSchema());
    }

    /**
     * @param table     表名
     */
    public boolean tableExists(AbsDataSource ods, String table, String schema) {
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            return DB.exitsTable(ods.dbRoute() , table);
        }else {
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                conn = ods.getConnection();
                // This exception is thrown inside the try, so the catch below wraps it again under
                // the metadata-failure message.
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.DDL_1003, ResManager.loadKDString("获取数据链接失败。", "DDLWrapper_2", "epm-epml-common", new Object[0]));
                }
                DatabaseMetaData metaData = conn.getMetaData();
                // The catalog is null, so it is ignored. The table argument is a JDBC name
                // pattern, so _ and % in it act as wildcards, and any returned row counts as the
                // table existing.
                rs = metaData.getTables(null, schema, table, null);
                return rs.next();
            } catch (Exception e) {
                log.error("tableExists:" + ods.getType(), e);
                throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                        String.format(ResManager.loadKDString("获取元数据失败：%1$s，Table：%2$s。", "DDLWrapper_3", "epm-epml-common", new Object[0]), e.getMessage(), table),
                        e);
            } finally {
                DbQueryUtils.close(rs, stmt, conn);
            }
        }
    }

    /**
     * 查询表所有列名
     *
     * @param table     表名
     * @return 表下的字段列表
     */
    public List<String> getColumnNames(AbsDataSource ods, String table){
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            return DB.getColumnNames(ods.dbRoute, table);
        }else {
            List<String> columnNames = new ArrayList<>(10);
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                conn = ods.getConnection();
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.DDL_1003, ResManager.loadKDString("获取数据链接失败。", "DDLWrapper_2", "epm-epml-common", new Object[0]));
                }
                DatabaseMetaData metaData = conn.getMetaData();
                // The search is narrowed to the source's schema, as in tableExists.
                rs = metaData.getColumns(null, ods.getSchema(), table, null);

                while (rs.next()) {
                    String cName = rs.getString("COLUMN_NAME");
                    // Three bookkeeping columns are dropped from the result: _sys_ver, is_deleted
                    // and the source's primary-key name. The match is exact and case-sensitive, so
                    // a driver that reports IS_DELETED keeps that column. The filter applies only
                    // to this JDBC branch; the SELF and CURRENTDB branch returns whatever DB
                    // gives.
                    if (!cName.equals("_sys_ver") &&
                            !cName.equals("is_deleted") &&
                            !cName.equals(ods.getSYS_PK_NAME())) {
                        columnNames.add(cName);
                    }
                }
                return columnNames;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                        String.format(ResManager.loadKDString("获取元数据失败：%1$s，Table：%2$s。", "DDLWrapper_3", "epm-epml-common", new Object[0]), e.getMessage(), table),
                        e);
            } finally {
                DbQueryUtils.close(rs, stmt, conn);
            }
        }
    }
    /**
     * Read through the platform route for SELF and CURRENTDB, through JDBC metadata otherwise.
     */
    public List<String> getPrimaryKeys(AbsDataSource ods, String table){
        return DbQueryUtils.getPrimaryKeys(ods, table);
    }

    /**
     * 查询表字段详情
     *
     * @param table     表名
     * @return 表字段详情
     */
    public List<FieldInfo> getFieldInfo(AbsDataSource ods, String table){
        // This goes through the DbMetaDataUtils cache, so the result can lag a schema change made
        // without removeCache, for example one run by executeCreateNoPre.
        return DbMetaDataUtils.fieldInfoList(ods, table);
    }

    public boolean dropTable(AbsDataSource ods, String table) {
        // The cache is cleared even when the drop then fails, which only costs a reload.
        DbMetaDataUtils.removeCache();
        if (ods.getType() == DBTypeEnum.SELF || ods.getType() == DBTypeEnum.CURRENTDB) {
            return DB.execute(ods.dbRoute(), "DROP TABLE " + table);
        }else {
            Connection conn = null;
            PreparedStatement stmt = null;
            try {
                conn = ods.getConnection();
                if (null == conn) {
                    throw new EpbsDBException(
                            DataEngineErrorCode.DDL_1003,
                            ResManager.loadKDString("获取数据链接失败。", "DDLWrapper_2", "epm-epml-common", new Object[0]));
                }
                // The table name is concatenated into the statement as given, so it must already
                // be a valid identifier for the target database.
                stmt = conn.prepareStatement("DROP TABLE " + table);
                // execute() returns false for statements without a result set, so success is
                // reported as true once it ran. Failure arrives as an exception.
                stmt.execute();
                return true;
            } catch (Exception e) {
                log.error("dropTable:" + ods.getType(), e);
                // The message reuses the metadata-failure text, with the table name in place of
                // the SQL.
                throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                        String.format(ResManager.loadKDString("获取元数据失败：%1$s，Table：%2$s。", "DDLWrapper_3", "epm-epml-common", new Object[0]), e.getMessage(), table),
                        e);
            } finally {
                DbQueryUtils.close(stmt, conn);
            }
        }
    }
}
