/*
 * Oracle subclass of CUDWrapper. Table and column names are double-quoted and upper-cased unless
 * already quoted, because Oracle matches quoted names exactly and stores unquoted ones in upper
 * case. create and update write through prepared statements and, when getSysPrimary finds a system
 * primary column, fill it with getSysPrimaryHash over the key fields. delete, count and
 * getSysPrimary only normalise the name before delegating, and columnExists falls back to
 * user_tab_columns.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.epdm.EtlUtil;

public class CUDOracle extends CUDWrapper{
    private static final Log log = LogFactory.getLog(CUDOracle.class);

    @Override
    public Log getLog() {
        return log;
    }

    @Override
    public int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        return 0;
    }

    @Override
    public int create(AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        // The table name is quoted, for example t_order becomes "T_ORDER".
        String insertSql = "INSERT INTO " + addQuotesAndUpperCase(table);
        StringBuilder cols = new StringBuilder();
        // The column list is taken from the first row only, so rows must be non-empty, and every
        // row must carry the same keys as the first for the placeholders to line up.
        Map<String, Object> r = rows.get(0);
        int size = 0;
        for (DynamicObject dy : fields) {
            String field = dy.getString("field");
            if ( ! r.containsKey(field)){
                continue;
            }
            field = addQuotesAndUpperCase(field);
            if (cols.length() < 1){
                cols.append(field);
            }else {
                cols.append(",").append(field);
            }
            size ++;
        }
        // the system primary column, if present, is filled with a hash of the key fields
        String sysPrimary = getSysPrimary(ods, table.toUpperCase(Locale.ROOT));
        boolean sysPrimaryExists = null != sysPrimary;
        if (sysPrimaryExists){
            // The system column goes last. For fields a, b, c and a first row holding a and b, the
            // list is ("A","B", system column), with size+1 value slots from buildValueSql.
            insertSql +="("+cols+","+"\""+sysPrimary.toUpperCase(Locale.ROOT)+"\") VALUES ("+buildValueSql(size+1)+")";
        }else{
            insertSql +="("+cols+") VALUES ("+buildValueSql(size)+")";
        }
        PreparedStatement stmtOut = null;
        Connection conn = null;
        try {
            // With no connection, nothing is inserted and 0 is returned.
            conn = ods.getConnection();
            if (null == conn) {
                return 0;
            }
            Set<String> pkFields = EtlUtil.getPkFields(fields);
            // 开启批处理模式
            conn.setAutoCommit(false);
            // All rows are batched on this statement and committed together at the commit below.
            stmtOut = conn.prepareStatement(insertSql);

            for (Map<String, Object> row : rows) {
                int parameterIndex = 1;
                // Values are bound in fields order, the same order as the column list, so each
                // parameter index matches its column. The hash, if any, takes the next index.
                for (DynamicObject dy : fields) {
                    if ( row.containsKey(dy.getString("field"))){
                        setValue(dy, parameterIndex, stmtOut, row);
                        parameterIndex ++;
                    }
                }
                if (sysPrimaryExists) {
                    stmtOut.setString(parameterIndex, getSysPrimaryHash(pkFields, row));
                }
                stmtOut.addBatch();
            }
            // The result is the sum of the per-row counts, for example [1,1,1] gives 3.
            int[] rs = stmtOut.executeBatch();
            conn.commit();
            stmtOut.clearBatch();
            if (null == rs) {
                return 0;
            } else {
                int count = 0;
                for (int c : rs) {
                    count += c;
                }
                return count;
            }
        }catch(Exception e){
            // The error is logged and rethrown as CUD_1001 with the driver message and the full
            // INSERT text.
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。",
                    "CUDOracle_1", "epm-epml-common", new Object[0]), e.getMessage(), insertSql),e);
        }finally {
            DbQueryUtils.close(stmtOut, conn);
        }
    }

    @Override
    public int update(AbsDataSource ods, String tableName, DynamicObjectCollection fields, Map<String, Object> row, EpdmWhere where) {
        String table = addQuotesAndUpperCase(tableName);
        boolean hasPk = false;
        String sysPrimary = getSysPrimary(ods, tableName.toUpperCase(Locale.ROOT));
        boolean sysPrimaryExists = null != sysPrimary;
        StringBuilder selectField = new StringBuilder();
        // hasPk is set only when the table has a system column and row holds at least one isunique
        // field. selectField gathers every unique field, each followed by a comma, ahead of the
        // system column.
        if (sysPrimaryExists) {
            for (DynamicObject dy : fields) {
                if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                    String field = EpdmDmPresetEnum.field.getString(dy);
                    if (row.containsKey(field)){
                        hasPk = true;
                    }
                    selectField.append(addQuotesAndUpperCase(field)).append(",");
                }
            }
        }
        String sql = "UPDATE " + table + " SET ";
        StringBuilder setString = new StringBuilder();
        List<DynamicObject> columns = new ArrayList<>(fields.size());
        for(DynamicObject dy : fields){
            String field = EpdmDmPresetEnum.field.getString(dy);
            if ( ! row.containsKey(field)){
                continue;
            }
            String value = null;
            if ( row.get(field) instanceof String){
                value = (String) row.get(field);
            }
            field = addQuotesAndUpperCase(field);
            // A string longer than two characters wrapped in backticks is written as raw SQL and
            // not bound. For example, `AMOUNT+1` gives "AMOUNT"=AMOUNT+1. A value of exactly two
            // backticks is bound as text.
            if (null != value && value.length()>2
                    && value.startsWith("`") && value.endsWith("`")){
                value = value.substring(1, value.length()-1);
                if (setString.length() < 1) {
                    setString.append(field).append("=").append(value);
                } else {
                    setString.append(",").append(field).append("=")
                            .append(value);
                }
            }else {
                if (setString.length() < 1) {
                    setString.append(field).append("=?");
                } else {
                    setString.append(",").append(field).append("=?");
                }
                // Only bound fields go into columns, so the binding loops later match the ? slots
                // in order.
                columns.add(dy);
            }
        }
        if (hasPk) {
            // The recomputed hash takes the last SET slot.
            setString.append(",").append(addQuotesAndUpperCase(sysPrimary)).append("=?");
        }
        // 开启批处理模式
        if (hasPk) {
            // Each matched row is re-hashed separately. The code selects the unique fields and the
            // stored hash using where, overlays the new values, and then updates the row located
            // by its old hash.
            PreparedStatement stmtQuery = null;
            PreparedStatement stmtUpdate = null;
            Connection conn = null;
            ResultSet rs = null;
            try {
                conn = ods.getConnection();
                if (null != conn) {
                    // The returned count comes from count with the same where, run before any
                    // update, not from the driver's update counts.
                    int count = count(conn, table, where);
                    Set<String> pkFields = EtlUtil.getPkFields(fields);
                    String update = sql + setString +" WHERE " + addQuotesAndUpperCase(sysPrimary) + "=?";
                    sql = update;
                    validitySelectSql(update, "U");
                    stmtUpdate = conn.prepareStatement(update);
                    String select = "SELECT " + selectField + addQuotesAndUpperCase(sysPrimary) + " FROM "
                            + table + " " + where;
                    stmtQuery = conn.prepareStatement(select);
                    // The where parameters are bound only on the SELECT, because the UPDATE is
                    // filtered by the old hash alone.
                    setWhereVars(stmtQuery, where, 1);
                    rs = stmtQuery.executeQuery();
                    int batch = 0;
                    while (rs.next()) {
                        // merge the stored key values with the new ones to recompute the hash
                        Map<String, Object> r = DbQueryUtils.getRow(rs);
                        r.putAll(row);
                        String sysPrimaryNew = getSysPrimaryHash(pkFields, r);
                        String sysPrimaryold = rs.getString(sysPrimary);
                        int parameterIndex = 1;
                        for (DynamicObject dy : columns) {
                            setValue(dy, parameterIndex, stmtUpdate, row);
                            parameterIndex ++;
                        }
                        // The binding order is: the SET values, then the new hash, then the old
                        // hash in the WHERE.
                        stmtUpdate.setString(parameterIndex++, sysPrimaryNew);
                        stmtUpdate.setString(parameterIndex, sysPrimaryold);
                        stmtUpdate.addBatch();
                        // The batch is flushed every 1000 rows. Tracing it, batch reaches 1000 on
                        // the thousandth row, the batch is executed and reset, and the next row
                        // starts again at 1.
                        if (batch++ > 0 && batch % 1000 == 0) {
                            stmtUpdate.executeBatch();
                            stmtUpdate.clearBatch();
                            batch = 0;
                        }
                    }
                    // Rows left over after the last full thousand are flushed here.
                    if (batch > 0) {
                        stmtUpdate.executeBatch();
                        stmtUpdate.clearBatch();
                    }
                    return count;
                }
            }catch(Exception e){
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。",
                        "CUDOracle_1", "epm-epml-common", new Object[0]), e.getMessage(), sql),e);
            }finally{
                DbQueryUtils.close(rs, stmtQuery, stmtUpdate, conn);
            }
        }else {
            // The where text is appended after SET, and its parameters are bound after the SET
            // values, starting at the next index.
            sql = sql + setString + " " + where;
            validitySelectSql(sql, "U");
            PreparedStatement stmtOut = null;
            Connection conn = null;
            try {
                conn = ods.getConnection();
                if (null != conn) {
                    int count = count(conn, table, where);
                    stmtOut = conn.prepareStatement(sql);
                    int parameterIndex = 1;
                    for (DynamicObject dy : columns) {
                        setValue(dy, parameterIndex, stmtOut, row);
                        parameterIndex ++;
                    }
                    setWhereVars(stmtOut, where, parameterIndex);
                    stmtOut.addBatch();
                    stmtOut.execute();
                    return count;
                }
            } catch (Exception e) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。",
                        "CUDOracle_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
            } finally {
                DbQueryUtils.close(stmtOut, conn);
            }
        }
        // Reached only when getConnection returned null.
        return 0;
    }

    @Override
    public int delete(AbsDataSource ods, String table, EpdmWhere where) {
        // Quoting here means the inherited delete receives "T_ORDER" rather than t_order.
        table = addQuotesAndUpperCase(table);
        return super.delete(ods, table, where);
    }

    @Override
    public int count(Connection conn, String table, EpdmWhere where) {
        // update passes a table that is already quoted; addQuotesAndUpperCase leaves it unchanged
        // because it starts with a quote.
        table = addQuotesAndUpperCase(table);
        return super.count(conn, table, where);
    }

    @Override
    public boolean columnExists(AbsDataSource ods, String table, String column) {

        // The inherited check is tried first with upper-cased names. The dictionary query runs
        // only if that check returns false.
        if (super.columnExists(ods, table.toUpperCase(Locale.ROOT), column.toUpperCase(Locale.ROOT))){
            return true;
        }
        ResultSet rs = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        try{
            conn = ods.getConnection();
            if (null == conn){
                // This exception is itself caught below and rewrapped as CUD_1001 with the
                // table.column text.
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,"Empty DB Connection Error.");
            }
            // user_tab_columns lists only tables owned by the connected user, and a match requires
            // a count above zero.
            String query = "SELECT COUNT(*) FROM user_tab_columns WHERE table_name = ? AND column_name = ?";
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, table.toUpperCase(Locale.ROOT));
            pstmt.setString(2, column.toUpperCase(Locale.ROOT));
            rs = pstmt.executeQuery();
            if (!rs.next()){
                return false;
            }
            int count = rs.getInt(1);
            if(count <= 0){
                return false;
            }
        }catch(Exception e){
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。",
                    "CUDOracle_1", "epm-epml-common", new Object[0]), e.getMessage(), table+"."+column),e);
        }finally{
            DbQueryUtils.close(rs, pstmt, conn);
        }

        return true;
    }

    @Override
    public boolean columnExists(AbsDataSource ods, Connection conn, String table, String column) {
        // Same lookup, but on the caller's connection, which is left open; only the statement and
        // result set are closed.
        if (super.columnExists(ods, conn, table.toUpperCase(Locale.ROOT), column.toUpperCase(Locale.ROOT))){
            return true;
        }
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try{
            if (null == conn){
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001,"Empty DB Connection Error.");
            }
            String query = "SELECT COUNT(*) FROM user_tab_columns WHERE table_name = ? AND column_name = ?";
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, table.toUpperCase(Locale.ROOT));
            pstmt.setString(2, column.toUpperCase(Locale.ROOT));
            rs = pstmt.executeQuery();
            if (!rs.next()){
                return false;
            }
            int count = rs.getInt(1);
            if(count <= 0){
                return false;
            }
        }catch(Exception e){
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。",
                    "CUDOracle_1", "epm-epml-common", new Object[0]), e.getMessage(), table+"."+column),e);
        }finally{
            DbQueryUtils.close(rs, pstmt);
        }

        return true;
    }

    /**
     * Null and already-quoted names come back unchanged, case included, so a quoted mixed-case
     * name keeps its exact spelling.
     */
    private String addQuotesAndUpperCase(String s){
        if (null != s && ! s.startsWith("\"")){
            return "\"" + s.toUpperCase(Locale.ROOT) + "\"";
        }else {
            return s;
        }
    }

    @Override
    public String getSysPrimary(AbsDataSource ods, String table) {
        // The table is upper-cased to match how Oracle stores unquoted names.
        return super.getSysPrimary(ods, table.toUpperCase(Locale.ROOT));
    }
}
