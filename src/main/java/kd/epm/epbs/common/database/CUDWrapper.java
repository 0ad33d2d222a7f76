/*
 * Writes rows to a data source: batched inserts and key-based batch updates, single where-driven
 * updates and deletes, and raw statement execution. Several paths split on the data source type:
 * SELF and CURRENTDB go through the platform DB helper with the source's route, and other types
 * open a JDBC connection, bind values through setValues or setValue, and close the statement and
 * connection in finally. Update and delete run count with the same where first and return that
 * count, not the driver's. Insert paths fill a system primary column found by getSysPrimary,
 * cached per table and route. Subclasses supply the logger and the key-based batch update.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.epdm.EtlUtil;

/**
 * 数据库增删改操作的封装基类
 */
public abstract class CUDWrapper {
    protected String regex = "^[a-zA-Z0-9_]+$";
    /**
     * Each entry ends in a space and is upper case, so validitySQLKeywords matches it only against
     * upper-cased SQL where the word is followed by a space.
     */
    protected final String[] keywords = {"DROP ", "GRANT ", "REVOKE ", "ALTER ", "TRUNCATE "};
    /**
     * Keyed by "table@routeKey" and holds only found column names; a table with neither system
     * primary column is not stored and is looked up again on every call.
     */
    protected final RingHashMap<String, String> sysPrimaryCache = new RingHashMap<>(100);
    public static int conditionsMaxsize = 2000;
    public static final String FID = "fid";

    /**
     * Used by the catch blocks to log failures before they are rethrown as EpbsDBException.
     */
    public abstract Log getLog();

    public abstract int updateBatchByPk(String pkName, AbsDataSource dataSource, String table, DynamicObjectCollection cols,
                          List<Map<String, Object>> rows);
    /**
     * Builds one UPDATE from the first row's keys and binds every row to it, so all rows must
     * share the same keys in the same iteration order. For example, pkName "id" and row {name:"a",
     * id:1} give "UPDATE t SET name=? WHERE id=?" with params ["a", 1]. Returns the number of
     * input rows, not the driver's counts; an empty or null list returns 0 before any metadata
     * lookup.
     */
    public int updateBatch(String pkName, AbsDataSource dataSource, String table, List<Map<String, Object>> rows){
        if (CollectionUtils.isEmpty(rows)) {
            return 0;
        }
        // Column names come from table metadata, and the contains check below is an exact string
        // match, so row keys must use the same case as the metadata.
        List<String> columns = DbMetaDataUtils.columnList(dataSource, table);

        if (StringUtils.isEmpty(pkName)) {
            throw new EpbsDBException("Pk is null.");
        }

        int count = rows.size();

        List<Object[]> params = new ArrayList<>(count);
        StringJoiner setFields = new StringJoiner(",");
        for (Map<String, Object> row : rows) {
            // Every row must carry the key under exactly pkName, since its value becomes the last
            // bound parameter.
            if (!row.containsKey(pkName)) {
                throw new EpbsDBException(String.format("Pk %1$s does not exist.", pkName));
            }
            // The array is sized for all entries, but the key, fid and system key columns are
            // skipped, so only the first i slots are filled and copyOf trims the rest.
            int size = row.size();
            Object[] vars = new Object[size];
            int i = 0;
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                if (!columns.contains(entry.getKey())) {
                    throw new EpbsDBException(String.format("Field %1$s does not exist in table %2$s.", entry.getKey(), table));
                }
                // The key, fid and the source's system key column are never written by SET, so
                // they stay unchanged and the key is only used in WHERE.
                if (!entry.getKey().equalsIgnoreCase(pkName)
                    && !"fid".equalsIgnoreCase(entry.getKey())
                        && !entry.getKey().equalsIgnoreCase(dataSource.getSYS_PK_NAME())) {
                    vars[i++] = entry.getValue();
                    // While params is still empty the first row is being read, so the SET list is
                    // built exactly once.
                    if (params.isEmpty()){//仅首行生成SET字段
                        setFields.add(entry.getKey() + "=?");
                    }
                }
            }
            // 主键值放在最后，对应WHERE条件
            vars[i] = row.get(pkName);
            // Length i + 1 covers the SET values plus the trailing key value for the WHERE
            // placeholder.
            params.add(Arrays.copyOf(vars, i + 1));
        }
        String update = "UPDATE " + table + " SET " + setFields + " WHERE " + pkName+"=?";


        // The platform path hands all parameter arrays to DB.executeBatch in one call and returns
        // the input row count.
        if ((dataSource.getType()==DBTypeEnum.SELF) || (dataSource.getType()==DBTypeEnum.CURRENTDB)) {
            DB.executeBatch(dataSource.dbRoute(), update, params);
            return count;
        }
        PreparedStatement stmtOut = null;
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            // With no connection nothing is executed and the input row count is still returned.
            if (null == conn) {
                return count;
            }
            // 关闭自动提交，批量执行后统一提交
            conn.setAutoCommit(false);
            stmtOut = conn.prepareStatement(update);
            // sysVer is false here, so no extra version parameter is appended to each row.
            setValues(stmtOut, params,false);
            stmtOut.executeBatch();
            conn.commit();
            stmtOut.clearBatch();
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            // The message carries both the driver's text and the full UPDATE so the failing
            // statement can be found in logs.
            throw new EpbsDBException(String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                    new Object[0]), e.getMessage(),update));
        } finally {
            DbQueryUtils.close(stmtOut, conn);
        }
        return count;
    }
    /**
     * 插入数据
     *
     * @param keys
     * @param dataSource
     * @param table      表名
     * @param rows       数据
     */
    public int create(String insertSql, Set<String> keys, AbsDataSource dataSource, String table, List<Object[]> rows) {
        // The system primary column name, which may be null, is handed with the SQL, rows and keys
        // to DbQueryUtils, and its returned SQL is what runs.
        insertSql = DbQueryUtils.insertSqlAddSysPrimaryField(getSysPrimary(dataSource, table), insertSql, rows, keys);
        if ((dataSource.getType()==DBTypeEnum.SELF) || (dataSource.getType()==DBTypeEnum.CURRENTDB)) {
            int count = 0;
            // DB.executeBatch gives one count per row and their sum is returned; other source
            // types go to doCreate with null fields so rows bind positionally.
            for (int c : DB.executeBatch(dataSource.dbRoute(), insertSql, rows)) {
                count += c;
            }
            return count;
        }
        return doCreate(insertSql, dataSource,null,rows);
    }

    /**
     * 插入数据
     *
     * @param dataSource
     * @param fields      表字段
     * @param table      表名
     * @param rows       数据
     */
    public int create(AbsDataSource dataSource, String table,DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        // Columns are chosen from the first row only, so an empty rows list fails at rows.get(0),
        // and later rows must hold the same keys.
        String insertSql = "INSERT INTO " + table;
        StringBuilder cols = new StringBuilder();
        Map<String, Object> r = rows.get(0);

        int size = 0;
        String sys_primary = getSysPrimary(dataSource, table);
        boolean flag = sys_primary!=null;
        if(flag) {
            // The system primary column is appended to the caller's fields collection as a STRING
            // field, so it shows up in the column list and in binding, and the caller's collection
            // keeps it afterwards.
            DynamicObject dy = fields.addNew();
            dy.set("field", sys_primary);
            dy.set("datatype", "STRING");
        }
        for (DynamicObject dy : fields) {
            String field = dy.getString("field");
            // The system primary column is not in any row yet at this point, so it is let through
            // by name, and any other field is listed only when the first row has it.
            if(!r.containsKey(field) && !(flag && sys_primary.equalsIgnoreCase(field))){
                continue;
            }
            if (cols.length() < 1) {
                cols.append(field);
            } else {
                cols.append(",").append(field);
            }
            // size counts the listed columns and sets how many placeholders buildValueSql emits.
            size++;
        }

        // Each row gets its system primary value before binding; for example, with fields a and b
        // and column "_sys_primary" the SQL becomes "INSERT INTO t(a,b,_sys_primary) VALUES
        // (?,?,?)".
        if(flag){
            Set<String> pkFields = EtlUtil.getPkFields(fields);
            for (Map<String, Object> row : rows) {
                String sysPrimary = getSysPrimaryHash(pkFields, row);
                // When no value can be derived from the key fields, the row's fid is used instead;
                // a row with neither stops the whole insert before any SQL runs.
                if(null==sysPrimary) {
                    if(row.containsKey("fid")){
                        row.put(sys_primary, row.get("fid"));
                    }else {
                        throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format("Empty primaryKey Field:%s error.","fid"));
                    }
                }else{
                    row.put(sys_primary, sysPrimary);
                }
            }
        }

        insertSql = insertSql + "(" + cols + ") VALUES (" + buildValueSql(size) + ")";
        // Passing fields makes doCreate bind each row by field datatype through setValue.
        return create( insertSql, dataSource, fields, rows);
    }

    /**
     * 插入数据
     *
     * @param insertSql
     * @param dataSourse
     * @param fields      表字段
     * @param rows       数据
     */
    public int create(String insertSql, AbsDataSource dataSourse,DynamicObjectCollection fields, List<?> rows) {
        return doCreate(insertSql, dataSourse, fields,rows);
    }

    /**
     * Runs the insert in one transaction on a JDBC connection: map rows are bound by field type
     * when fields is given, otherwise Object[] rows bind positionally. A null connection returns 0
     * without writing.
     */
    public int doCreate(String insertSql, AbsDataSource dataSourse,DynamicObjectCollection fields,  List<?> rows) {
        PreparedStatement stmtOut = null;
        Connection conn = null;
        int[] rs;
        try {
            conn = dataSourse.getConnection();
            if (null == conn) {
                return 0;
            }
            // 关闭自动提交，批量执行后统一提交
            conn.setAutoCommit(false);
            stmtOut = conn.prepareStatement(insertSql);
            if (null != fields) {
                setValues(stmtOut, fields, (List<Map<String, Object>>) rows);
            } else {
                setValues(stmtOut, (List<Object[]>) rows, false);
            }
            rs = stmtOut.executeBatch();
            conn.commit();
            stmtOut.clearBatch();
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(),
                        insertSql), e);
        } finally {
            DbQueryUtils.close(stmtOut, conn);
        }
        if (null == rs) {
            return 0;
        }
        // rs covers only the batch left after setValues' intermediate flushes, so flushed rows are
        // counted through the size difference. For 6000 rows, 5001 are flushed, rs has 999 entries
        // of 1, and the result is 6000 - 999 + 999 = 6000.
        int count = rows.size() - rs.length;
        for (int c : rs) {
            count += c;
        }
        return count;
    }


    /**
     * Groups entries by SQL text into one prepared statement each and runs them in order of first
     * appearance. When the table has a _sys_ver column, each bound row gets a trailing parameter
     * with the current time in milliseconds, so such SQL needs a placeholder after its own values.
     */
    public void executeBatch(AbsDataSource dataSourse, List<BatchEntity> batchs, String table) {
        if (null == batchs || batchs.isEmpty()) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty BatchEntityList Error.");
        }
        Connection conn = null;
        // A LinkedHashMap keeps statements in insertion order, so batches execute in the order
        // their SQL first appeared in the list.
        Map<String, PreparedStatement> stmts = new LinkedHashMap<>(batchs.size());
        boolean sysVer = DbMetaDataUtils.columnExists(dataSourse, table, "_sys_ver");
        try {
            conn = dataSourse.getConnection();
            if (null == conn) {
                return;
            }
            for (BatchEntity entity : batchs) {
                if (StringUtils.isEmpty(entity.getSql())) {
                    continue;
                }
                // Only statements starting with INSERT or UPDATE, case-insensitive, are kept;
                // other entries are skipped without an error.
                if (!entity.getSql().toUpperCase(Locale.ROOT).startsWith("INSERT")
                    && !entity.getSql().toUpperCase(Locale.ROOT).startsWith("UPDATE")) {
                    //仅支持INSERT和UPDATE
                    continue;
                }
                if (!stmts.containsKey(entity.getSql())) {
                    stmts.put(entity.getSql(), conn.prepareStatement(entity.getSql()));
                }
                // Values are bound only when the SQL has a placeholder after its first character;
                // an entry without one is prepared but gets no batch rows.
                if (entity.getSql().indexOf("?") > 0) {
                    setValues(stmts.get(entity.getSql()), entity.getVars(), sysVer);
                }
            }
            for (Map.Entry<String, PreparedStatement> entry : stmts.entrySet()) {
                entry.getValue().executeBatch();
                entry.getValue().clearBatch();
            }
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(), batchs), e);
        } finally {
            // Every prepared statement is closed, also after a failure, and then the connection.
            if (!stmts.isEmpty()) {
                PreparedStatement[] list = new PreparedStatement[stmts.size()];
                int i = 0;
                for (Map.Entry<String, PreparedStatement> entry : stmts.entrySet()) {
                    list[i++]= entry.getValue();
                }
                DbQueryUtils.close(list);
            }
            DbQueryUtils.close(conn);
        }

    }


    /**
     * For each row, only fields the row contains take a placeholder, in fields order, so parameter
     * positions shift when a row lacks a field; the INSERT columns must match that order. Rows are
     * flushed once more than 5000 are pending.
     */
    private void setValues(PreparedStatement stmtOut,DynamicObjectCollection fields, List<Map<String, Object>> rows)
            throws SQLException {
        int size = 0;
        for (Map<String, Object> row : rows) {
            int parameterIndex = 1;
            for(DynamicObject dy : fields){
                if(!row.containsKey(dy.getString("field"))) {
                    continue;
                }
                setValue(dy, parameterIndex, stmtOut, row);
                parameterIndex++;
            }
            stmtOut.addBatch();
            size++;
            // The flush runs after the 5001st addBatch, resetting the counter so memory held by
            // the batch stays bounded; the caller runs the remainder.
            if (size > 5000) {
                stmtOut.executeBatch();
                stmtOut.clearBatch();
                size = 0;
            }
        }
    }

    /**
     * Binds each array element to the next placeholder from 1, turning any java.util.Date into a
     * Timestamp with the same milliseconds. With sysVer the current time goes into the placeholder
     * after the last element, at position row.length + 1.
     */
    public void setValues(PreparedStatement stmtOut, List<Object[]> rows, boolean sysVer)
        throws SQLException {
        int size = 0;
        for (Object[] row : rows) {
            int parameterIndex = 1;
            for (Object dy : row) {
                if(dy instanceof Date){
                    stmtOut.setTimestamp(parameterIndex, new Timestamp(((Date) dy).getTime()));
                }else{
                    stmtOut.setObject(parameterIndex, dy);
                }
                parameterIndex++;
            }
            if(sysVer){
                stmtOut.setLong(parameterIndex,  System.currentTimeMillis());
            }
            stmtOut.addBatch();
            size++;
            if (size > 5000) {
                stmtOut.executeBatch();
                stmtOut.clearBatch();
                size = 0;
            }
        }
    }

    /**
     * 根据Where更新
     *
     * @param dataSourse
     * @param table      表名
     * @param cols       列
     * @param row        列数据
     * @param where      where条件
     */
    public int update(AbsDataSource dataSourse, String table,DynamicObjectCollection cols,Map<String, Object> row,
                           EpdmWhere where) {
        // The SET list and the where condition are appended by the overload below.
        String sql = "UPDATE " + table + " SET ";
        return update(sql, dataSourse, table, cols, row, where);
    }

    /**
     * 根据Where更新
     *
     * @param sql
     * @param dataSourse
     * @param table      表名
     * @param cols       列
     * @param row        列数据
     * @param where      where条件
     */
    public int update(String sql, AbsDataSource dataSourse, String table,DynamicObjectCollection cols,Map<String, Object> row,
                      EpdmWhere where) {
        StringBuilder setString = new StringBuilder();
        List<DynamicObject> columns = new ArrayList<>(cols.size());
        List<Object> sqlParams = new ArrayList<>(cols.size());
        for(DynamicObject dy: cols){
            String field = EpdmDmPresetEnum.field.getString(dy);
            if(!row.containsKey(field)){
                continue;
            }
            String value = null;
            if (row.get(field) instanceof String) {
                value = (String) row.get(field);
            }
            // 反引号包裹的值作为表达式直接拼入SQL
            if (null != value && value.length()>2 && value.startsWith("`") && value.endsWith("`")) {
                value = value.substring(1, value.length() - 1);
                if (setString.length() < 1) {
                    setString.append(field).append("=").append(value);
                } else {
                    setString.append(",").append(field).append("=").append(value);
                }
            }else{
                if (setString.length() < 1) {
                    setString.append(field).append("=?");
                } else {
                    setString.append(",").append(field).append("=?");
                }
                // Only columns that take a placeholder are kept, so their order later sets
                // parameter indexes.
                columns.add(dy);
            }
        }
        sql = sql+setString +" "+where.getCondition();
        // ClickHouse validation gets the table so a SQL built as "ALTER TABLE t UPDATE ..." passes
        // the prefix and keyword checks; other types accept only SQL starting with UPDATE.
        if (dataSourse.getType()==DBTypeEnum.KD_CLICKHOUSE) {
            validitySelectSqlWithTable(sql, "U", table);
        }else{
            validitySelectSql(sql, "U");
        }
        PreparedStatement stmtOut = null;
        Connection conn = null;
        try {
            conn = dataSourse.getConnection();
            if (null == conn) {
                return 0;
            }
            // The count runs on the same connection and where before the update, so it reflects
            // rows matched at that moment.
            int count = count(conn, table, where);
            stmtOut = conn.prepareStatement(sql);
            int parameterIndex = 1;
            for (DynamicObject dy : columns) {
                // The bound values are also collected as strings for the log lines in catch and
                // finally.
                sqlParams.add(D.s(setValue(dy, parameterIndex, stmtOut, row)));
                parameterIndex++;
            }

            // Where values go after the SET placeholders, so placeholders in the condition must
            // come after those in SET.
            setWhereVars(stmtOut, where, parameterIndex);

            stmtOut.addBatch();
            stmtOut.executeBatch();
            return count;
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            getLog().error(sql);
            getLog().error(sqlParams.toString());
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                            new Object[0]), e.getMessage(), sql), e);
        } finally {
            // The SQL and bound values are logged at info on every call, including after a
            // failure.
            getLog().info(sql);
            getLog().info(sqlParams.toString());
            DbQueryUtils.close(stmtOut, conn);
        }
    }

    /** Binds the where values from parameterIndex on, and gives the index after the last one bound. */
    public int setWhereVars(PreparedStatement stmt, EpdmWhere where, int parameterIndex) throws SQLException {
        // All three checks must hold; otherwise nothing is bound and parameterIndex comes back
        // unchanged.
        if (null != where.getVars() && where.getVars().length > 0 && where.getCondition().indexOf("?") > 0) {
            for (Object var : where.getVars()) {
                if(var instanceof Date){
                    stmt.setTimestamp(parameterIndex, new Timestamp(((Date) var).getTime()));
                }else{
                    stmt.setObject(parameterIndex, var);
                }
                parameterIndex++;
            }
        }
        return parameterIndex;
    }

    /**
     * 统计满足条件的数据行数
     *
     * @param conn
     * @param table
     * @param where
     * @return
     */
    public int count(Connection conn, String table, EpdmWhere where) {
        String select = "SELECT count(1) FROM " + table + " " + where.getCondition();
        Statement stmt = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            if (null != where.getVars() && where.getVars().length > 0 && where.getCondition().indexOf("?") > 0) {
                pstm = conn.prepareStatement(select);
                int parameterIndex = 1;
                setWhereVars(pstm, where, parameterIndex);
                rs = pstm.executeQuery();
            } else {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(select);
            }
            if (!rs.next()) {
                return 0;
            }
            return rs.getInt(1);
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(), select), e);
        } finally {
            DbQueryUtils.close(rs, stmt,pstm);
        }
    }

    /**
     * 删除语句
     *
     * @param dataSourse
     * @param table
     * @param where
     * @return
     */
    public int delete(AbsDataSource dataSourse, String table, EpdmWhere where) {
        // The condition must start with WHERE, because the SQL has to start with DELETE and
        // contain " WHERE " to pass validation. For example, "WHERE fid=?" gives "DELETE FROM t
        // WHERE fid=?". Returns the count of matching rows taken just before the delete.
        String sql = "DELETE FROM " + table + " " + where.getCondition();
        validitySelectSql(sql, "D");
        Statement stmt = null;
        PreparedStatement pstm = null;
        Connection conn = null;
        try {

            conn = dataSourse.getConnection();
            if (null == conn) {
                return 0;
            }
            int count = count(conn, table, where);
            // Same test as count: values are bound only when the condition has a placeholder after
            // its first character.
            if (null != where.getVars() && where.getVars().length > 0 && where.getCondition().indexOf("?") > 0) {
                pstm = conn.prepareStatement(sql);
                int parameterIndex = 1;
                setWhereVars(pstm, where, parameterIndex);
                pstm.execute();
            } else {
                stmt = conn.createStatement();
                stmt.execute(sql);
            }
            return count;
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(), sql), e);
        } finally {
            DbQueryUtils.close(stmt, pstm, conn);
        }
    }

    /**
     * 构建CUDWrapper
     *
     * @param dataSourse
     * @return
     */
    public static CUDWrapper factory(AbsDataSource dataSourse) {
        return CUDWrapperFactory.factory(dataSourse);
    }

    /**
     * Builds the comma-joined placeholders: size 3 gives "?,?,?" and size 0 gives an empty string.
     */
    protected String buildValueSql(int size) {
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (vals.length() < 1) {
                vals.append("?");
            } else {
                vals.append(",").append("?");
            }
        }
        return vals.toString();
    }

    /**
     * Binds one row value by the field's declared datatype and returns the value bound, which
     * update logs. An unknown datatype stops with an error. DATETIME takes a Long of milliseconds
     * or a Date; any other type there, or a non-String value for STRING, fails with a
     * ClassCastException.
     */
    protected Object setValue(DynamicObject dy, int parameterIndex, PreparedStatement stmtOut, Map<String, Object> row)
        throws SQLException {
        DataModelFieldDataTypeEnum type = DataModelFieldDataTypeEnum.getBy(EpdmDmPresetEnum.datatype.getString(dy));
        if(null==type){
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("未知数据类型[%s]","CUDWrapper_2","epm-epml-common",
                            new Object[0]), EpdmDmPresetEnum.datatype.getString(dy)));
        }
        String field = EpdmDmPresetEnum.field.getString(dy);
        switch (type) {
            case DATETIME:{
                Date dVal;
                if(row.get(field) instanceof Long) {
                    dVal = new Date((Long) row.get(field));
                    stmtOut.setTimestamp(parameterIndex, new Timestamp((Long) row.get(field)));
                }else{
                    dVal = (Date) row.get(field);
                    // A null date is written through setDate with null, giving a SQL NULL.
                    if(null==dVal){
                        stmtOut.setDate(parameterIndex, null);
                    }else{
                        stmtOut.setTimestamp(parameterIndex, new Timestamp(dVal.getTime()));
                    }
                }
                return dVal;
            }
            case INTEGER: {
                int iVal = D.i(row.get(field));
                stmtOut.setInt(parameterIndex, iVal);
                return iVal;
            }
            case LONG:
            case BIGINT: {
                long lVal = D.l(row.get(field));
                stmtOut.setLong(parameterIndex, lVal);
                return lVal;
            }
            case DECIMAL:
            case BIGDECIMAL: {
                BigDecimal dcVal = D.n(row.get(field));
                stmtOut.setBigDecimal(parameterIndex, dcVal);
                return dcVal;
            }
            case TIMESTAMP: {
                long tsVal = D.l(row.get(field));
                stmtOut.setTimestamp(parameterIndex, new Timestamp(tsVal));
                return tsVal;
            }
            case DOUBLE: {
                double doubVal = D.d(row.get(field));
                stmtOut.setDouble(parameterIndex, doubVal);
                return doubVal;
            }
            case FLOAT: {
                float floatVal = (float) D.d(row.get(field));
                stmtOut.setFloat(parameterIndex, floatVal);
                return floatVal;
            }
            case BOOLEAN: {
                // The DDL makes a BOOLEAN column CHAR(1): '1' or '0'.
                String bVal = D.x(row.get(field)) ? "1" : "0";
                stmtOut.setString(parameterIndex, bVal);
                return bVal;
            }
            case STRING: {
                // A null string is written as an empty string, while null is returned so the log
                // shows the row's value.
                if(null==row.get(field)){
                    //空值写入空字符串
                    stmtOut.setString(parameterIndex, "");
                    return null;
                }else{
                    String sVal = (String) row.get(field);
                    stmtOut.setString(parameterIndex, sVal);
                    return sVal;
                }
            }
            default: {
                Object val = row.get(field);
                stmtOut.setObject(parameterIndex, val);
                return val;
            }
        }
    }

    /**
     * Runs the SQL as given with no validation, through the platform helper for SELF and CURRENTDB
     * and a plain JDBC statement otherwise; a null connection returns without running anything.
     */
    protected void execute( AbsDataSource dataSourse, String sql) {
        if ((dataSourse.getType()==DBTypeEnum.SELF) || (dataSourse.getType()==DBTypeEnum.CURRENTDB)) {
            DB.execute(dataSourse.dbRoute(), sql);
            return;
        }
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = dataSourse.getConnection();
            if (null == conn) {
                return;
            }
            stmt = conn.createStatement();
            stmt.execute(sql);
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(), sql), e);
        } finally {
            DbQueryUtils.close(stmt, conn);
        }
    }

    protected void validitySelectSql( String sql, String act) {
        // With no table the ClickHouse prefix becomes "ALTER TABLE  UPDATE" with two spaces, so in
        // practice only SQL starting with UPDATE passes the U check.
        validitySelectSqlWithTable(sql, act, null);
    }

    //处理alter语句
    protected void validitySelectSqlWithTable( String sql, String act,String table) {
        if (StringUtils.isEmpty(sql)) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                ResManager.loadKDString("传入是SQL语句不合法。","CUDWrapper_3","epm-epml-common",new Object[0]));
        }
        String sqlUpperCase = sql.toUpperCase(Locale.ROOT);

        switch (act) {
            case "C":{
                if (!sqlUpperCase.startsWith("INSERT")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                            ResManager.loadKDString("只支持INSERT","CUDWrapper_4","epm-epml-common",new Object[0]));
                }break;}
            case "U":{
                if (null != table) {
                    table = table.toUpperCase(Locale.ROOT);
                }else{
                    table = "";//防止空指针
                }
                if (!sqlUpperCase.startsWith("UPDATE")) {
                    //兼容ClickHouse的ALTER TABLE ... UPDATE语法
                    if(!sqlUpperCase.startsWith("ALTER TABLE " + table+ " UPDATE")) {
                        throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                            ResManager.loadKDString("只支持UPDATE","CUDWrapper_5","epm-epml-common",new Object[0]));
                    }
                }
                // The match needs spaces on both sides, so a WHERE preceded or followed by a line
                // break or tab does not count.
                if (!sqlUpperCase.contains(" WHERE ")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                            ResManager.loadKDString("UPDATE 必须指定条件范围。","CUDWrapper_6","epm-epml-common",new Object[0]));
                }
                break;}
            case "D":{
                if (!sqlUpperCase.startsWith("DELETE")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                            ResManager.loadKDString("只支持DELETE","CUDWrapper_7","epm-epml-common",new Object[0]));
                }
                if (!sqlUpperCase.contains(" WHERE ")) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                            ResManager.loadKDString("DELETE 必须指定条件范围。","CUDWrapper_8","epm-epml-common",new Object[0]));
                }
                break;}
            default:
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                        String.format(ResManager.loadKDString("未知操作类型[%s]","CUDWrapper_9","epm-epml-common",
                                new Object[0]), act));
        }
        // For U the table is already upper case here; for C and D it is passed as given and
        // validitySQLKeywords upper-cases it or replaces null.
        String keyword = validitySQLKeywords(sqlUpperCase, table);
        if (null != keyword) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("查询语句中包含非法关键词%s。","CUDWrapper_10","epm-epml-common",
                                                           new Object[0]),
                        keyword));
        }
    }

    /**
     * Returns the first keyword in array order found anywhere in the SQL, or null. Any SQL
     * starting with "ALTER TABLE <table>" skips the scan; with a null table that covers every SQL
     * starting with "ALTER TABLE ". The SQL must already be upper case.
     */
    protected String validitySQLKeywords(String sql, String table) {
        if(null!=table) {
            table = table.toUpperCase(Locale.ROOT);
        }else{
            table = "";//防止空指针
        }
        for (String keyword : keywords) {
                if (sql.contains(keyword) && !sql.startsWith("ALTER TABLE " + table)) {
                return keyword;
            }
        }
        return null;
    }

    protected boolean columnExists( AbsDataSource dataSourse, String table, String column) {
        return DbMetaDataUtils.columnExists(dataSourse, table, column);
    }

    /**
     * For platform sources the check goes to DB.existColumn and conn is not used. Otherwise the
     * JDBC metadata lookup treats the schema, table and column arguments as patterns, and a null
     * connection stops with an error.
     */
    protected boolean columnExists(AbsDataSource ds, Connection conn, String table, String column) {
        if ((ds.getType()==DBTypeEnum.SELF) || (ds.getType()==DBTypeEnum.CURRENTDB)) {
            return DB.existColumn(ds.dbRoute(), table, column);
        }

        ResultSet rs = null;
        try {
            if (null  == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, ds.getSchema(), table, column);
            return rs.next();
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                           new Object[0]), e.getMessage(), table + "." + column), e);
        } finally {
            DbQueryUtils.close(rs);
        }
    }

    protected String getSysPrimaryHash( Set<String> fieldSet, Map<String, Object> row){
        return EtlUtil.getSysPrimaryKey(fieldSet,  row);
    }

    /**
     * For non-platform sources, binds params positionally from index 1 and returns
     * PreparedStatement.execute, which is true only when the first result is a result set. Unlike
     * most methods here, a null connection stops with an error.
     */
    public boolean selectInsert( AbsDataSource ds, String sql, Object[] params){
        if (ds.getType()!=DBTypeEnum.SELF && ds.getType()!=DBTypeEnum.CURRENTDB) {
            Connection conn = null;
            PreparedStatement pst = null;
            try {
                conn = ds.getConnection();
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
                }
                pst = conn.prepareStatement(sql);
                if (null != params && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        pst.setObject(i + 1, params[i]);
                    }
                }
                return pst.execute();
            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","CUDWrapper_1","epm-epml-common",
                                                               new Object[0]), e.getMessage(),
                            sql), e);
            } finally {
                DbQueryUtils.close(pst, conn);
            }
        }
        return DB.execute(ds.dbRoute(),sql,params);
    }
    /**
     * The cache key is the table and route key, with "null" when there is no route; for example
     * table "t_a" on route "r1" gives "t_a@r1". _sys_primary is checked before f_sys_primary, and
     * null means the table has neither.
     */
    public String getSysPrimary(AbsDataSource ds, String table){
        String routKey = null == ds.dbRoute()?"null":ds.dbRoute().getRouteKey();
        String key = table+"@"+routKey;
        if(sysPrimaryCache.containsKey(key)){
            return sysPrimaryCache.get(key);
        }
        if(this.columnExists(ds,table, "_sys_primary")){
            sysPrimaryCache.put(key,"_sys_primary");
            return "_sys_primary";
        }else if(this.columnExists(ds,table, "f_sys_primary")){
            sysPrimaryCache.put(key,"f_sys_primary");
            return "f_sys_primary";
        }
        return null;
    }
}
