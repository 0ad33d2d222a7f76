/*
 * Writes rows to ClickHouse tables, choosing per operation between SQL mutations and version
 * rewrites depending on whether the table uses the ReplacingMergeTree engine, which
 * isReplacingMergeTree caches per thread. For such tables the shown code never changes a stored
 * row: current rows are read (with FINAL or a grouped select), changed in memory, stamped with a
 * fresh _sys_ver from System.currentTimeMillis and inserted again. Deletes reinsert rows with
 * is_deleted set to 1, and a hashed primary column named _sys_primary or f_sys_primary is filled
 * from the key fields when the table has one. Other tables use ALTER TABLE UPDATE and ALTER TABLE
 * DELETE, and updateBatch rejects them. The entry points that take a data source open their own
 * connection and close it in finally, and they rethrow failures as EpbsDBException with code
 * CUD_1001.
 */
package kd.epm.epbs.common.database;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.util.ArrayUtils;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.epdm.EtlUtil;

/**
 * Overrides the write operations of CUDWrapper; helpers called without a receiver here, such as
 * setValues, setWhereVars, count, getSysPrimary with a data source, getSysPrimaryHash,
 * validitySQLKeywords and conditionsMaxsize, are inherited.
 */
public class CUDClickHouse extends CUDWrapper {

    private final static Log log = LogFactory.getLog(CUDClickHouse.class);

    @Override
    public Log getLog() {
        return log;
    }

    /**
     * Reads the current stored row for each supplied key, overlays the supplied values column by
     * column, recomputes the hashed primary and _sys_ver, and inserts the result as new rows.
     * Returns the number of rows rewritten, so keys not found in the table are neither inserted
     * nor counted. Returns 0 with no write when rows is empty or no connection is obtained.
     */
    @Override
    public int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        if (CollectionUtils.isEmpty(rows)) {
            return 0;
        }
        List<String> columns = DbMetaDataUtils.columnList(ods, table);
        String sysPrimary = getSysPrimary(ods, table);
        boolean sysPrimaryExists = null != sysPrimary;
        // A key is required: either pkName is given, or the table has a hashed primary column,
        // which is then used as the key.
        if (null == sysPrimary && StringUtils.isEmpty(pkName)) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Pk is null.");
        }
        if (StringUtils.isEmpty(pkName)) {
            pkName = sysPrimary;
        }
        StringJoiner selectFields = new StringJoiner(",");
        StringJoiner selectParams = new StringJoiner(",");
        for (String col : columns) {
            selectFields.add(col);
            selectParams.add("?");
        }
        // Duplicate keys add one placeholder only, and in mapRows the last row with a given key
        // wins. Example: rows with keys 7, 7, 9 give IN (?,?) bound to 7 and 9, and the second row
        // with key 7 is the one applied.
        Set<Object> inValues = new HashSet<>(8);
        Map<Object, Map<String, Object>> mapRows = new HashMap<>(8);
        StringJoiner pkParams = new StringJoiner(",");
        for (Map<String, Object> row : rows) {
            if (!row.containsKey(pkName)) {
                throw new EpbsDBException(String.format("Pk %1$s does not exist.", pkName));
            }
            if (inValues.add(row.get(pkName))) {
                pkParams.add("?");
            }
            mapRows.put(row.get(pkName), row);
        }
        EpdmWhere where = new EpdmWhere(" WHERE " + pkName + " IN (" + pkParams + ")", inValues.toArray(new Object[0]));
        // The select is built by ClickHouseHelper from the columns, the grouping column (the
        // hashed primary when present, otherwise pkName) and the key filter.
        String select = ClickHouseHelper.buildSelectWithArgMax(table, columns, sysPrimaryExists ? sysPrimary : pkName, where);
        List<Object[]> params = new ArrayList<>(16);
        int columnCount = columns.size();
        // The INSERT lists every column in metadata order, so each values array must hold
        // columnCount entries in that same order.
        String insert = "INSERT INTO " + table + "(" + selectFields + ") VALUES (" + selectParams + ")";
        Connection conn = null;
        PreparedStatement pst = null, insertPst = null;
        ResultSet rs = null;
        int count = 0;
        try {
            conn = ods.getConnection();
            if (null != conn) {
                pst = conn.prepareStatement(select);
                insertPst = conn.prepareStatement(insert);
                setWhereVars(pst, where, 1);
                rs = pst.executeQuery();
                Set<String> pkFields = EtlUtil.getPkFields(fields);
                while (rs.next()) {
                    // The lookup uses equals on the returned key object, so a result row whose key
                    // has a different Java type from the supplied value, such as Long against
                    // Integer, is not matched and is skipped.
                    Object pk = rs.getObject(pkName);
                    int i = 0;
                    if (mapRows.containsKey(pk)) {
                        Object[] values = new Object[columnCount];
                        Map<String, Object> row = mapRows.get(pk);
                        int sysPkIndex = -1;
                        int sysVerIndex = -1;
                        // The hashed primary and _sys_ver slots are left empty here and filled
                        // after the loop, while i still advances so later columns keep their
                        // positions. A column missing from the supplied row takes the stored
                        // value, which is also put into the caller's row so the hash below sees
                        // every key field.
                        for (String col : columns) {
                            if (sysPrimaryExists && sysPrimary.equalsIgnoreCase(col)) {
                                sysPkIndex = i;
                                i++;
                            } else if ("_sys_ver".equalsIgnoreCase(col)) {
                                sysVerIndex = i;
                                i++;
                            } else if (!row.containsKey(col)) {
                                values[i++] = rs.getObject(col);
                                row.put(col, rs.getObject(col));
                            } else {
                                values[i++] = row.get(col);
                            }
                        }
                        // The hash is computed from the merged row, so a changed key field gives a
                        // different hashed primary value.
                        if (sysPkIndex >= 0) {
                            values[sysPkIndex] = getSysPrimaryHash(pkFields, row);
                        }
                        if (sysVerIndex >= 0) {
                            values[sysVerIndex] = System.currentTimeMillis();
                        }
                        params.add(values);
                        count++;
                        // Batches are flushed every 2000 rows so params stays bounded; 4500
                        // matched rows run batches of 2000 and 2000 here, then 500 after the loop.
                        if (count % 2000 == 0) {
                            setValues(insertPst, params, false);
                            insertPst.executeBatch();
                            insertPst.clearBatch();
                            params.clear();
                        }
                    }
                }
                if (!params.isEmpty()) {
                    setValues(insertPst, params, false);
                    insertPst.executeBatch();
                    insertPst.clearBatch();
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, e.getMessage(), e);
        } finally {
            DbQueryUtils.close(rs, pst, insertPst, conn);
        }
        return count;
    }

    /**
     * Runs a prepared INSERT for positional rows. For a ReplacingMergeTree table it first extends
     * the SQL and the rows: it adds the hashed primary column when the table has one and the SQL
     * lacks it, and adds _sys_ver when the SQL lacks it. keys names the fields hashed into the
     * primary; without keys the fid value is used. Null or empty rows return 0 without a
     * connection, while an empty SQL always throws.
     */
    @Override
    public int create(String insert, Set<String> keys, AbsDataSource ods, String table, List<Object[]> rows) {
        table = DbQueryUtils.lowTable(table);
        Connection conn = null;
        PreparedStatement pst = null;
        int count = 0;
        if (StringUtils.isEmpty(insert)) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty SQL Error.");
        }
        try {
            if (null != rows && !rows.isEmpty()) {
                conn = ods.getConnection();
                if (null == conn) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DBConnection Error.");
                }
                boolean useVer = false;
                if (isReplacingMergeTree(conn, table)) {
                    String lowerCaseSql = insert.toLowerCase(Locale.ROOT);
                    String sysPrimary = getSysPrimary(ods, table);
                    // If the connection is closed after the column lookup, a new one is taken so
                    // the statement below still has a connection.
                    if (conn.isClosed()) {
                        conn = ods.getConnection();
                    }
                    boolean flag = null != sysPrimary;
                    int iIdx = -1;
                    int pos;
                    Map<String, Integer> fieldIdxMap = new HashMap<>(8);
                    if (flag) {
                        // The column list is the text between the first ( and the next ), so the
                        // SQL must name its columns in parentheses before VALUES. Names are
                        // lower-cased, so keys must be lower case to be found in fieldIdxMap.
                        // Example: INSERT INTO t(FID, Name) VALUES (?,?) gives fid at 0 and name
                        // at 1, and iIdx 0.
                        pos = lowerCaseSql.indexOf("(");
                        String fields = lowerCaseSql.substring(pos + 1);
                        pos = fields.indexOf(")");
                        fields = fields.substring(0, pos);
                        String[] fArray = fields.split(",");
                        for (int i = 0; i < fArray.length; i++) {
                            String field = fArray[i].trim();
                            if ("fid".equals(field)) {
                                iIdx = i;
                            }
                            fieldIdxMap.put(field, i);
                        }
                        if (!fieldIdxMap.containsKey(sysPrimary)) {
                            // Walks back from VALUES to the ) that closes the column list and
                            // splices the new column before it, then replaces the final character,
                            // expected to be the ) closing VALUES, with ,?). Example: INSERT INTO
                            // t(fid,name) VALUES (?,?) becomes INSERT INTO
                            // t(fid,name,_sys_primary) VALUES (?,?,?).
                            pos = lowerCaseSql.indexOf("values");
                            String c = "";
                            while (!")".equals(c) && pos > 0) {
                                pos--;
                                c = String.valueOf(lowerCaseSql.charAt(pos));
                            }
                            insert = insert.substring(0, pos) + "," + sysPrimary + insert.substring(pos);
                            pos = insert.length() - 1;
                            insert = insert.substring(0, pos) + ",?)";
                            // Without keys, a fid column must be in the SQL to supply the primary
                            // value.
                            if ((null == keys || keys.isEmpty()) && iIdx < 0) {
                                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "The primary key field of the table is not set.");
                            }
                            List<Object[]> newRows = new ArrayList<>(16);
                            // Each row is copied into an array one slot longer, with the primary
                            // value in the new last slot to match the appended placeholder.
                            for (Object[] objects : rows) {
                                Object[] row = new Object[objects.length + 1];
                                System.arraycopy(objects, 0, row, 0, objects.length);
                                if (null != keys && !keys.isEmpty()) {
                                    // Keys are sorted so the hash input order does not depend on
                                    // the set's iteration order, and a key absent from the column
                                    // list throws.
                                    String[] array = keys.toArray(new String[0]);
                                    Arrays.sort(array);
                                    String[] numbers = new String[array.length];
                                    for (int i = 0; i < array.length; i++) {
                                        if (!fieldIdxMap.containsKey(array[i])) {
                                            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format("Empty primaryKey Field:%s error.", array[i]));
                                        }
                                        numbers[i] = D.s(objects[fieldIdxMap.get(array[i])]);
                                    }
                                    String[] hash = EtlUtil.hash(numbers);
                                    // The stored primary is the two hash parts joined by an
                                    // underscore.
                                    row[objects.length] = hash[0] + "_" + hash[1];
                                } else {
                                    row[objects.length] = objects[iIdx];
                                }
                                newRows.add(row);
                            }
                            rows = newRows;
                        }
                    }
                    // This check looks at the SQL as it was before the primary column was added,
                    // but VALUES is searched again in the new text because the splice shifted
                    // positions. Continuing the example: INSERT INTO
                    // t(fid,name,_sys_primary,_sys_ver) VALUES (?,?,?,?).
                    if (!lowerCaseSql.contains("_sys_ver")) {
                        lowerCaseSql = insert.toLowerCase(Locale.ROOT);
                        pos = lowerCaseSql.indexOf("values");
                        String c = "";
                        while (!")".equals(c) && pos > 0) {
                            pos--;
                            c = String.valueOf(lowerCaseSql.charAt(pos));
                        }
                        insert = insert.substring(0, pos) + ",_sys_ver" + insert.substring(pos);
                        pos = insert.length() - 1;
                        insert = insert.substring(0, pos) + ",?)";
                        // useVer tells setValues that the statement has one more placeholder than
                        // each row has values.
                        useVer = true;
                    }

                }
                pst = conn.prepareStatement(insert);
                setValues(pst, rows, useVer);
                for (int c : pst.executeBatch()) {
                    count += c;
                }
                pst.clearBatch();
            }
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDClickHouse_1", "epm-epml-common", new Object[0]), e.getMessage(), ""), e);
        } finally {
            DbQueryUtils.close(pst, conn);
        }
        return count;
    }

    /**
     * For a ReplacingMergeTree table, adds a LONG _sys_ver entry to the caller's field collection
     * and puts the current time into every row before handing off to the inherited create. The
     * connection here serves only the engine check and is closed afterwards. Null or empty rows
     * return 0.
     */
    @Override
    public int create(AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        table = DbQueryUtils.lowTable(table);
        Connection conn = null;
        try {
            if (null == rows || rows.isEmpty()) {
                return 0;
            }
            conn = ods.getConnection();
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DBConnection Error.");
            }
            if (isReplacingMergeTree(conn, table)) {
                DynamicObject dy = fields.addNew();
                dy.set("field", "_sys_ver");
                dy.set("datatype", "LONG");
                for (Map<String, Object> row : rows) {
                    // Each row reads the clock separately, so rows in one call can carry different
                    // versions.
                    row.put("_sys_ver", System.currentTimeMillis());
                }
            }
            return super.create(ods, table, fields, rows);
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDClickHouse_1", "epm-epml-common", new Object[0]), e.getMessage(), ""), e);
        } finally {
            DbQueryUtils.close(conn);
        }
    }

    /**
     * On a ReplacingMergeTree table, counts the matching rows and rewrites them as new versions.
     * Otherwise it runs the inherited update with an ALTER TABLE ... UPDATE prefix. Returns 0 when
     * no connection is obtained.
     */
    @Override
    public int update(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, Object> row, EpdmWhere where) {
        table = DbQueryUtils.lowTable(table);
        Connection conn = null;
        String sql = "ALTER TABLE " + table + " UPDATE ";
        try {
            conn = ods.getConnection();
            if (null == conn) {
                return 0;
            }
            if (isReplacingMergeTree(conn, table)) {
                return updateForReplacingMergeTree(conn, table, fields, row, where);
            }
            return update(sql, ods, table, fields, row, where);
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDClickHouse_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
        } finally {
            DbQueryUtils.close(conn);
        }
    }

    /**
     * Returns the number of rows that match where, counted before the rewrite. The number of
     * inserted rows can be twice that when key fields change. The caller owns the connection,
     * which stays open.
     */
    public int updateForReplacingMergeTree(Connection conn, String table, DynamicObjectCollection fields, Map<String, Object> row, EpdmWhere where) throws SQLException {
        table = DbQueryUtils.lowTable(table);
        int count = 0;
        if (null != conn) {
            count = count(conn, table, where);
            updateForReplacingMergeTree(conn, table, fields, count, where, row, false);
            return count;
        }
        return count;
    }


    /**
     * Keyword validation of the condition runs before any connection is opened, and a hit throws.
     * On a ReplacingMergeTree table each match is reinserted with is_deleted set to 1 and a new
     * _sys_ver instead of being removed. Otherwise an ALTER TABLE ... DELETE mutation runs.
     * Returns the number of rows matched before the delete.
     */
    @Override
    public int delete(AbsDataSource ods, String table, EpdmWhere where) {
        table = DbQueryUtils.lowTable(table);
        String sql = "ALTER TABLE " + table + " DELETE ";
        sql += where;
        String keyword = validitySQLKeywords(where.getCondition().toUpperCase(Locale.ROOT), table);
        if (null != keyword) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("查询语句中包含非法关键词[%s]。", "CUDClickHouse_2",
                    "epm-epml-common", new Object[0]), keyword));
        }
        Statement stmt = null;
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                return 0;
            }
            int count = count(conn, table, where);
            if (isReplacingMergeTree(conn, table)) {
                updateForReplacingMergeTree(conn, table, null, count, where, null, true);
            } else {
                stmt = conn.createStatement();
                stmt.execute(sql);
            }
            return count;
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDClickHouse_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
        } finally {
            DbQueryUtils.close(stmt, conn);
        }
    }

    /**
     * Rewrites every row matching the where clause as new inserted rows, reading page by page with
     * FINAL. Each page is read from the start and leaves out the rows this call has rewritten,
     * whose _sys_ver is later than its start (one rewritten in the same millisecond is only
     * rewritten again): a rewrite moves rows in the FINAL result or drops them from the match, so
     * offsets would skip or repeat rows.
     */
    private void updateForReplacingMergeTree(Connection conn, String table, DynamicObjectCollection fields, int count, EpdmWhere where, Map<String, Object> values, boolean isDelete) throws SQLException {
        // The where condition sits inside the subquery, so its own parameters are bound first and
        // the version parameter follows at the index that setWhereVars returns.
        String select = "SELECT * FROM (SELECT * FROM " + table + DbQueryUtils.getCKFinal(true) + " " + where.getCondition() + ") T WHERE _sys_ver<=?";
        long started = System.currentTimeMillis();
        String insert = null;
        int pageSize = 5000;
        // The page count comes from the prior count: 12001 matches at 5000 per page give 3 pages,
        // and a count of 0 runs no query at all.
        int maxPage = (int) Math.ceil(Double.parseDouble(count + "") / Double.parseDouble(pageSize + ""));
        PreparedStatement pst = null, stmt = null;
        ResultSet resultSet = null;
        String[] keys = null;
        // keys is set only for an update that assigns at least one key field, and it enables the
        // tombstone-plus-new-row path below. It is sorted like the keys in create, so the same
        // values give the same hash.
        if (!isDelete) {
            Set<String> fieldSet = EtlUtil.getPkFields(fields);
            if (!fieldSet.isEmpty()) {
                boolean find = false;
                for (String field : fieldSet) {
                    if (values.containsKey(field)) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    keys = fieldSet.toArray(new String[0]);
                    Arrays.sort(keys);
                }
            }
        }
        try {
            for (int i = 1; i <= maxPage; i++) {//分页查
                stmt = conn.prepareStatement(select + " LIMIT " + pageSize);
                stmt.setLong(setWhereVars(stmt, where, 1), started);
                resultSet = stmt.executeQuery();
                EpdmDataSet dataSet = new EpdmDataSet(null, resultSet, null, null);
                // The INSERT is built once from the first page's column metadata, so parameter j+1
                // always lines up with row data index j.
                if (null == insert) {
                    int size = dataSet.getRowMeta().getFieldCount();
                    StringBuilder selectFields = new StringBuilder();
                    StringBuilder vals = new StringBuilder();
                    for (int j = 0; j < size; j++) {
                        if (selectFields.length() == 0) {
                            selectFields.append(dataSet.getRowMeta().getField(j).getName());
                            vals.append("?");
                        } else {
                            selectFields.append(",").append(dataSet.getRowMeta().getField(j).getName());
                            vals.append(",").append("?");
                        }
                    }
                    insert = "INSERT INTO " + table + "(" + selectFields + ") VALUES (" + vals + ")";
                    pst = conn.prepareStatement(insert);
                }
                while (dataSet.hasNext()) {
                    EpdmDataSetRow row = dataSet.nextRow();
                    // Supplied values overwrite columns by name; names that are not in the result
                    // are ignored, and dates are copied into new Date objects.
                    if (null != values && !values.isEmpty()) {
                        for (Map.Entry<String, Object> entry : values.entrySet()) {
                            int idx = dataSet.getRowMeta().getFieldIndex(entry.getKey());
                            if (idx >= 0) {
                                if (entry.getValue() instanceof Date) {
                                    row.getData()[idx] = new Date(((Date) entry.getValue()).getTime());
                                } else {
                                    row.getData()[idx] = entry.getValue();
                                }
                            }
                        }
                    }
                    int idx = dataSet.getRowMeta().getFieldIndex("_sys_ver", false);
                    if (idx >= 0) {
                        row.getData()[idx] = System.currentTimeMillis();
                    }
                    // 主键哈希字段的位置，主键字段被修改时才查找
                    int pkIdx = -1;
                    // getSysPrimary is called for every row. pkIdx stays -1 when the table has no
                    // hashed primary column, so a key change then rewrites the row without a
                    // tombstone or a second row.
                    if (null != keys) {
                        String sysPrimary = getSysPrimary(conn, table);
                        pkIdx = dataSet.getRowMeta().getFieldIndex(sysPrimary, false);
                    }
                    // 删除或主键变更时，原行标记为已删除
                    if (pkIdx >= 0 || isDelete) {
                        // Without an is_deleted column, the first insert is a plain rewrite even
                        // for a delete.
                        idx = dataSet.getRowMeta().getFieldIndex("is_deleted", false);
                        if (idx >= 0) {
                            row.getData()[idx] = 1;
                        }
                    }
                    // 整行插入
                    int size = row.getData().length;
                    for (int j = 0; j < size; j++) {
                        if (null != row.getData()[j] && row.getData()[j] instanceof Date) {
                            Date date = (Date) row.getData()[j];
                            pst.setTimestamp(j + 1, new java.sql.Timestamp(date.getTime()));
                        } else {
                            pst.setObject(j + 1, row.getData()[j]);
                        }
                    }
                    pst.addBatch();
                    // 当不是删除操作且存在主键哈希字段时，再增加一行带新主键的数据
                    if (!isDelete) {
                        if (pkIdx >= 0) {
                            // The second entry reuses the row data but replaces three slots: the
                            // hashed primary computed from the updated key values, is_deleted 0,
                            // and a new _sys_ver. Example: changing key field a from 1 to 2 with
                            // keys a and b inserts the old hash with is_deleted 1, then the hash
                            // of 2 and b with is_deleted 0.
                            for (int j = 0; j < size; j++) {
                                if (row.getData()[j] instanceof Date) {
                                    Date date = (Date) row.getData()[j];
                                    pst.setTimestamp(j + 1, new java.sql.Timestamp(date.getTime()));
                                } else {
                                    pst.setObject(j + 1, row.getData()[j]);
                                }
                            }
                            String[] numbers = new String[keys.length];
                            for (int j = 0; j < keys.length; j++) {
                                idx = dataSet.getRowMeta().getFieldIndex(keys[j], false);
                                if (idx < 0) {
                                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format("Empty primaryKey Field:%s error.", keys[j]));
                                }
                                // A null key value is hashed as the text NULL.
                                String value = D.s(row.getData()[idx]);
                                if (null == value) {
                                    value = "NULL";
                                }
                                numbers[j] = value;
                            }
                            String[] hash = EtlUtil.hash(numbers);
                            pst.setObject(pkIdx + 1, hash[0] + "_" + hash[1]);
                            idx = dataSet.getRowMeta().getFieldIndex("is_deleted", false);
                            if (idx >= 0) {
                                pst.setObject(idx + 1, 0);
                            }
                            idx = dataSet.getRowMeta().getFieldIndex("_sys_ver", false);
                            if (idx >= 0) {
                                pst.setObject(idx + 1, System.currentTimeMillis());
                            }
                            pst.addBatch();
                        }
                    }
                }
                // Each page's batch runs before the next page is queried. Otherwise the next read
                // would return the same rows again, because their new versions would not yet exist
                // to be filtered out.
                resultSet.close();
                pst.executeBatch();
                pst.clearBatch();
                stmt.close();
            }
        } finally {
            DbQueryUtils.close(resultSet, pst, stmt);
        }
    }

    /**
     * Cached in ThreadCache under a key that holds only the table name, so the engine is looked up
     * once per table while the thread cache lives, using the first caller's connection.
     */
    private boolean isReplacingMergeTree(Connection conn, String table) {
        return (Boolean) ThreadCache.get("ck_isReplacingMergeTree_" + table, () -> DbQueryUtils.isReplacingMergeTree(conn, table));
    }

    /**
     * Works on ReplacingMergeTree tables only; other engines throw. Each rows entry holds the
     * setFields values followed by that entry's where parameters. whereFields maps a position in
     * the full entry array to the column name used to pair result rows with entries.
     * EpbsDBException passes through unchanged, and other exceptions are wrapped.
     */
    public int updateBatch(AbsDataSource ods, String table, List<String> setFields, List<Object[]> rows, EpdmWhere where, Map<Integer, String> whereFields) {
        table = DbQueryUtils.lowTable(table);
        Connection conn = null;
        try {
            conn = ods.getConnection();
            if (null == conn) {
                return 0;
            }
            if (!isReplacingMergeTree(conn, table)) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("暂不支持非engine=replacingmergetree的表：%s。",
                        "CUDClickHouse_3", "epm-epml-common", new Object[0]), table));
            } else {
                return updateForReplacingMergeTreeBatch(conn, table, setFields, where, rows, whereFields);
            }
        } catch (EpbsDBException ex) {
            throw ex;
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDClickHouse_1", "epm-epml-common", new Object[0]), e.getMessage(), table), e);
        } finally {
            DbQueryUtils.close(conn);
        }
    }

    /**
     * @param whereVars         where参数
     * @param selectWhereCauseBatch where语句
     * @param whereFieldSize    where字段长度
     * @return  where语句
     */
    private EpdmWhere getEpdmWhere(List<Object[]> whereVars, String selectWhereCauseBatch, int whereFieldSize) {
        // Repeats the single-entry condition once per entry, joined with or, and flattens the
        // parameters in the same order. Every entry must hold exactly whereFieldSize values.
        // Example: a=? and b=? with entries [1,2] and [3,4] gives where (a=? and b=?) or (a=? and
        // b=?) bound to 1,2,3,4.
        Object[] queryParam = new Object[whereVars.size() * whereFieldSize];
        StringJoiner querySqlBatchWhere = new StringJoiner(" or ");
        int index = 0;
        for (Object[] whereVar : whereVars) {
            for (Object var : whereVar) {
                queryParam[index++] = var;
            }
            querySqlBatchWhere.add("(" + selectWhereCauseBatch + ")");
        }
        EpdmWhere pwhere = new EpdmWhere("where " + querySqlBatchWhere);
        pwhere.setVars(queryParam);
        return pwhere;
    }

    /**
     * Splits the batch into OR-joined selects of at most pageSize entries and returns the sum of
     * rows that each slice rewrites; empty values return 0.
     */
    private int updateForReplacingMergeTreeBatch(Connection conn, String table, List<String> setFields, EpdmWhere where, List<Object[]> values, Map<Integer, String> whereFields) throws SQLException {
        int count = 0;
        if (CollectionUtils.isEmpty(values)) {
            return count;
        }
        //原来的EpdmWhere格式是where与values是一一对应，这里需要转为一条sql对应多个values的格式
        //1、替换values格式，
        //2、生成新的查询条件

        //从values中截取setFields之后的where参数
        List<Object[]> whereParams=new ArrayList<>(values.size());
        for(Object[] params:values){
            whereParams.add(Arrays.copyOfRange(params, setFields.size(), params.length));
        }

        //一条sql支持的最大条件数
        String selectWhereCauseBatch = DbQueryUtils.getWhere(where.getCondition(), false);
        // With no where parameters the size is taken as 1, so the division below has a nonzero
        // divisor.
        int whereFieldSize = whereParams.get(0).length >= 1 ? whereParams.get(0).length : 1;
        // Caps each slice at 500 entries and at about conditionsMaxsize parameters. Example: with
        // 2 where fields and conditionsMaxsize of at least 1000, pageSize is 500, and 1200 entries
        // become slices of 500, 500 and 200.
        int pageSize = Math.min(CUDWrapper.conditionsMaxsize / whereFieldSize, 500);
        if (values.size() > pageSize) {
            // Both lists are partitioned with the same size and order, so where slice i belongs to
            // values slice i.
            List<List<Object[]>> whereVarsPartions = Lists.partition(whereParams, pageSize);
            List<List<Object[]>> valuesPartions = Lists.partition(values, pageSize);
            for (int i = 0; i < whereVarsPartions.size(); i++) {
                EpdmWhere pwhere = getEpdmWhere(whereVarsPartions.get(i),selectWhereCauseBatch,whereFieldSize);
                count += updateForReplacingMergeTreeBatchPartion(conn, table, setFields, pwhere, valuesToMap(valuesPartions.get(i),whereFields), whereFields);
            }
        } else {
            EpdmWhere pwhere = getEpdmWhere(whereParams,selectWhereCauseBatch,whereFieldSize);
            count += updateForReplacingMergeTreeBatchPartion(conn, table, setFields, pwhere, valuesToMap(values,whereFields), whereFields);
        }
        return count;

    }

    /**
     * Reads every current row matching the OR-joined condition with FINAL, overlays the set values
     * of the entry whose where-field values match the row, stamps a new _sys_ver and reinserts the
     * whole row. A row matched by the condition but paired with no entry is still reinserted with
     * only a new version. Returns the number of rows read, and several rows matching one entry all
     * receive its values. The caller owns the connection.
     */
    public int updateForReplacingMergeTreeBatchPartion(Connection conn, String table, List<String> setFields, EpdmWhere where, Map<String, Object[]> valuesMap, Map<Integer, String> whereFields) throws SQLException {
        String select = "SELECT * FROM " + table + DbQueryUtils.getCKFinal(true) + where.getCondition();
        String insert = null;
        PreparedStatement insertstmt = null, seletstmt = null;
        ResultSet resultSet = null;
        EpdmDataSet dataSet = null;
        int count = 0;
        try {
            seletstmt = conn.prepareStatement(select);//每次where的条件都是批量的
            setWhereVars(seletstmt, where, 1);
            resultSet = seletstmt.executeQuery();
            dataSet = new EpdmDataSet(null, resultSet, null, null);
            int size = dataSet.getRowMeta().getFieldCount();
            StringBuilder selectFields = new StringBuilder();
            StringBuilder vals = new StringBuilder();
            for (int j = 0; j < size; j++) {
                if (selectFields.length() == 0) {
                    selectFields.append(dataSet.getRowMeta().getField(j).getName());
                    vals.append("?");
                } else {
                    selectFields.append(",").append(dataSet.getRowMeta().getField(j).getName());
                    vals.append(",").append("?");
                }
            }
            insert = "INSERT INTO " + table + "(" + selectFields + ") VALUES (" + vals + ")";
            insertstmt = conn.prepareStatement(insert);
            while (dataSet.hasNext()) {
                count++;
                EpdmDataSetRow row = dataSet.nextRow();
                //解析当前行要更新的值
                String existParamKey = getUniqueKey(whereFields, row);
                Object[] values = valuesMap.get(existParamKey);
                if (ArrayUtils.isNotEmpty(values)) {
                    for (int i = 0; i < setFields.size(); i++) {
                        String field = setFields.get(i);
                        Object value = values[i];
                        int idx = dataSet.getRowMeta().getFieldIndex(field);
                        if (idx >= 0) {
                            if (value instanceof Date) {
                                row.getData()[idx] = new Date(((Date) value).getTime());
                            } else {
                                row.getData()[idx] = value;
                            }
                        }
                    }
                }
                int idx = dataSet.getRowMeta().getFieldIndex("_sys_ver", false);
                if (idx >= 0) {
                    row.getData()[idx] = System.currentTimeMillis();
                }
                // 整行插入
                size = row.getData().length;
                for (int j = 0; j < size; j++) {
                    if (null != row.getData()[j] && row.getData()[j] instanceof Date) {
                        Date date = (Date) row.getData()[j];
                        insertstmt.setTimestamp(j + 1, new java.sql.Timestamp(date.getTime()));
                    } else {
                        insertstmt.setObject(j + 1, row.getData()[j]);
                    }
                }
                insertstmt.addBatch();
            }
            insertstmt.executeBatch();
            insertstmt.clearBatch();
        } finally {
            if (null != dataSet) {
                dataSet.close();
            }
            DbQueryUtils.close(resultSet, seletstmt, insertstmt);
        }
        return count;
    }

    /**
     * Keys each entry by its where-field values; entries with equal keys collapse to the last one.
     */
    public Map<String, Object[]> valuesToMap(List<Object[]> values, Map<Integer, String> whereFields) {
        //根据whereFields字段作为唯一键，存储values
        Map<String, Object[]> map = new HashMap<>(values.size());
        for (Object[] value : values) {
            map.put(getUniqueKey(whereFields, value), value);
        }
        return map;
    }

    /**
     * Joins the normalized values with @ in whereFields iteration order. A Row is read by column
     * name, and anything else is cast to Object[] and read by index.
     */
    private String getUniqueKey(Map<Integer, String> whereFields, Object param) {
        StringJoiner uniqueKey = new StringJoiner("@");
        for (Map.Entry<Integer, String> entry : whereFields.entrySet()) {
            if (param instanceof Row) {
                uniqueKey.add(getUniqueKey(((Row) param).get(entry.getValue())));
            } else {
                uniqueKey.add(getUniqueKey(((Object[]) param)[entry.getKey()]));
            }
        }
        return uniqueKey.toString();
    }

    /**
     * Null becomes empty text, so null, an empty string and a blank string give the same key.
     * Dates are cut to whole seconds, and strings are trimmed.
     */
    private String getUniqueKey(Object value) {
        if (null == value) {
            return "";
        }
        if (value instanceof Date) {
            return getDateFormat().format(value);
        }
        if (value instanceof String) {
            return value.toString().trim();
        }
        return String.valueOf(value);
    }

    /**
     * SimpleDateFormat is not thread-safe, so one instance is kept in each thread's cache.
     */
    private SimpleDateFormat getDateFormat() {
        return (SimpleDateFormat) ThreadCache.get("getDateFormat", () -> {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        });
    }

    /**
     * getColumns takes the table and column names as patterns, in which _ matches any single
     * character, and any returned metadata row counts as a match. A null connection or a metadata
     * failure throws.
     */
    private boolean columnExists(Connection conn, String table, String column) {
        ResultSet rs = null;
        try {
            if (null == conn) {
                throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty DB Connection Error.");
            }
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, null, table, column);
            return rs.next();
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001,
                    String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDWrapper_1", "epm-epml-common", new Object[0]), e.getMessage(), table + "." + column), e);
        } finally {
            DbQueryUtils.close(rs);
        }
    }

    /**
     * _sys_primary wins when both columns exist, and null means the table has no hashed primary
     * column.
     */
    private String getSysPrimary(Connection conn, String table) {
        if (columnExists(conn, table, "_sys_primary")) {
            return "_sys_primary";
        }
        if (columnExists(conn, table, "f_sys_primary")) {
            return "f_sys_primary";
        }
        return null;
    }

}
