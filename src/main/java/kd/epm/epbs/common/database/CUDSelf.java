/*
 * Carries out insert, update and delete statements on the data source's own route (ods.dbRoute()),
 * building SQL from a table name, field metadata and value maps. When getSysPrimary returns a
 * column, inserts and updates keep that column as a hash over the unique fields through
 * getSysPrimaryHash. Any update that touches those fields therefore first reads the stored rows,
 * merges in the new values and writes a fresh hash. updateBatchByPk pages the keys and hands each
 * page to doUpdateBatchByPk, which reads the stored rows and fills the gaps before writing.
 * Database errors are rethrown as EpbsDBException carrying the SQL text.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.epdm.EtlUtil;

/**
 * 使用当前数据库路由处理CUD操作
 */
public class CUDSelf extends CUDWrapper {

    private static final Log log = LogFactory.getLog(CUDSelf.class);

    /**
     * The shared log is exposed through this accessor, which executeBatch uses to record failures
     * before rethrowing.
     */
    @Override
    public Log getLog() {
        return log;
    }


    /**
     * 通过主键更新数据
     *
     * @param pkName 主键字段，为空时使用系统主键
     * @param ods    数据源
     * @param table  表
     * @param fields 参与CUD的字段信息，字段名需用实体字段名
     * @param rows   行数，每行的Map的Key必须用实体字段，字段名大小写不一致时会自行匹配
     * @return 影响行数
     */
    @Override
    public int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        if (CollectionUtils.isEmpty(rows)) {
            return 0;
        }
        // Every physical column goes into both the SELECT list and the SET list, so each update
        // rewrites all columns. Values missing from a row map are taken from the stored row in
        // doUpdateBatchByPk.
        List<String> columns = DbMetaDataUtils.columnList(ods, table);
        String sysPrimary = getSysPrimary(ods, table);
        boolean sysPrimaryExists = (null != sysPrimary);
        // A key name is required unless the table has a system primary key, which then becomes the
        // default key.
        if (!sysPrimaryExists && StringUtils.isEmpty(pkName)) {
            throw new EpbsDBException("Pk is null.");
        }
        if (StringUtils.isEmpty(pkName)) {
            pkName = sysPrimary;
        }
        StringJoiner selectFields = new StringJoiner(",");
        StringJoiner setFields = new StringJoiner(",");
        for (String col : columns) {
            selectFields.add(col);
            setFields.add(col + "=?");
        }
        // Rows are indexed by key value. When two rows share a key, the later one wins in mapRows
        // and the set keeps the key once.
        Set<Object> inValues = new HashSet<>(8);
        Map<Object, Map<String, Object>> mapRows = new HashMap<>(8);
        for (Map<String, Object> row : rows) {
            if (!row.containsKey(pkName)) {
                throw new EpbsDBException(String.format("Pk %1$s does not exist.", pkName));
            }
            inValues.add(row.get(pkName));
            mapRows.put(row.get(pkName), row);
        }
        int columnCount = columns.size();
        // The key is bound last, after the columnCount SET values, matching the parameter array
        // that doUpdateBatchByPk builds.
        String update = "UPDATE " + table + " SET " + setFields + " WHERE " + pkName + "=?";
        String finalPkName = pkName;

        // 批量分页读取校验更新
        List<Object> inList = new ArrayList<>(inValues);
        int size = inList.size();
        int pageSize = 1000;
        int pageNum = 1;
        int fromIndex = 0;
        int total = 0;
        // Keys are paged 1000 at a time to bound the IN list. For 2500 keys the pages are
        // [0,1000), [1000,2000) and [2000,2500), and the break after the last page ends the loop.
        while (fromIndex < size) {
            int toIndex = Math.min(fromIndex + pageSize, size);
            List<Object> objects = inList.subList(fromIndex, toIndex);
            String selectParams = D.joinAsk(objects.size());
            String select = "SELECT " + selectFields + " FROM " + table + " WHERE " + pkName + " IN (" + selectParams + ")";
            // Adds up the number of stored rows matched on each page, not the driver's
            // affected-row counts.
            total += doUpdateBatchByPk(objects, ods, columnCount, sysPrimaryExists, sysPrimary, columns, finalPkName, fields, mapRows, select, update);
            pageNum++;
            fromIndex = (pageNum - 1) * pageSize;
            if (toIndex >= size) {
                break;
            }
        }

        return total;
    }

    /**
     * 批量新增数据
     *
     * @param ods    数据源
     * @param table  表
     * @param fields 参与CUD的字段信息，字段名需用实体字段名
     * @param rows   行数，每行的Map的Key必须用实体字段
     * @return 影响行数
     */
    @Override
    public int create(AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        String insertSql = "INSERT INTO " + table;
        StringBuilder cols = new StringBuilder();
        List<String> columns = new ArrayList<>(fields.size());
        // Only the first row decides which fields are inserted, so rows must be non-empty. A field
        // absent from the first row is left out even if later rows carry it.
        Map<String, Object> r = rows.get(0);
        int size = 0;
        for (DynamicObject dy : fields) {
            String field = EpdmDmPresetEnum.field.getString(dy);
            if (!r.containsKey(field)) {
                continue;
            }
            if (cols.length() < 1) {
                cols.append(field);
            } else {
                cols.append(",").append(field);
            }
            columns.add(field);
            size++;
        }
        String sysPrimary = getSysPrimary(ods, table);
        boolean sysPrimaryExists = (null != sysPrimary);
        // With a system key the extra column comes last. For example, fields a and b give
        // (a,b,sysPk) VALUES (?,?,?), and the last value is the hash computed for each row.
        if (sysPrimaryExists) {
            insertSql += "(" + cols + "," + sysPrimary + ") VALUES (" + buildValueSql(size + 1) + ")";
        } else {
            insertSql += "(" + cols + ") VALUES (" + buildValueSql(size) + ")";
        }
        validitySelectSql(insertSql, "C");
        try {
            List<Object[]> params = new ArrayList<>(16);
            Set<String> pkFields = EtlUtil.getPkFields(fields);
            for (Map<String, Object> row : rows) {
                Object[] objects;
                if (sysPrimaryExists) {
                    objects = new Object[size + 1];
                    for (int i = 0; i < size; i++) {
                        objects[i] = row.get(columns.get(i));
                    }
                    objects[size] = getSysPrimaryHash(pkFields, row);
                } else {
                    objects = new Object[size];
                    for (int i = 0; i < size; i++) {
                        objects[i] = row.get(columns.get(i));
                    }
                }
                params.add(objects);
            }
            // The affected counts from the batch are summed, and a null result is reported as
            // zero.
            int[] rs = DB.executeBatch(ods.dbRoute(), insertSql, params);
            if (null == rs) {
                return 0;
            }
            int count = 0;
            for (int c : rs) {
                count += c;
            }
            return count;
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDSelf_1", "epm-epml-common", new Object[0]), e.getMessage(), insertSql), e);
        }
    }

    /**
     * 更新数据
     *
     * @param ods    数据源
     * @param table  表
     * @param fields 参与CUD的字段信息，字段名需用实体字段名
     * @param row    一行数据，Map的Key必须用实体字段
     * @param where  where条件，注意防止SQL注入
     * @return 影响行数
     */
    @Override
    public int update(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, Object> row, EpdmWhere where) {
        boolean hasPk = false;
        String sysPrimary = getSysPrimary(ods, table);
        boolean sysPrimaryExists = (null != sysPrimary);
        // For a hashed table, selectField collects each unique field followed by a comma, so the
        // later SELECT reads them plus sysPrimary, for example "fyear,forg,sysPk".
        StringBuilder selectField = new StringBuilder();
        if (sysPrimaryExists) {
            // 主键字段被更新时，需要按新值重新生成主键Hash
            for (DynamicObject dy : fields) {
                if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                    String field = EpdmDmPresetEnum.field.getString(dy);
                    if (row.containsKey(field)) {
                        hasPk = true;
                    }
                    selectField.append(field).append(",");
                }
            }
        }
        String sql = "UPDATE " + table + " SET ";
        StringBuilder setString = new StringBuilder();
        List<String> columns = new ArrayList<>(fields.size());
        // Returns the number of ? placeholders bound from row. Backtick-wrapped values are inlined
        // and not counted. When hasPk is set, a trailing sysPrimary=? is added but also not
        // counted.
        int size = buildSetSql(fields, row, setString, columns, hasPk, sysPrimary);

        try {
            // On the hash path, each stored row matching where is updated on its own by its old
            // hash, because the new hash depends on that row's untouched unique fields.
            if (hasPk) {
                String select = "SELECT " + selectField + sysPrimary + " FROM " + table + " " + where;
                List<Map<String, Object>> list = DB.query(ods.dbRoute(), select, where.getVars(), rs -> {
                    try {
                        List<Map<String, Object>> rows = new ArrayList<>(16);
                        while (rs.next()) {
                            rows.add(DbQueryUtils.getRow(rs));
                        }
                        return rows;
                    } catch (Exception e) {
                        throw new EpbsDBException(DataEngineErrorCode.CUD_1001, e.getMessage(), e);
                    }
                });
                int count = 0;
                if (!list.isEmpty()) {
                    List<Object[]> params = new ArrayList<>(8);
                    String update = sql + setString + " WHERE " + sysPrimary + "=?";
                    sql = update;
                    Set<String> pkFields = EtlUtil.getPkFields(fields);
                    for (Map<String, Object> r : list) {
                        // The stored hash is cast to String and becomes the WHERE value of this
                        // row's update.
                        String sysPrimaryHash = (String) r.get(sysPrimary);
                        // 更新数据
                        Object[] objects = new Object[size + 2];
                        for (int i = 0; i < size; i++) {
                            objects[i] = row.get(columns.get(i));
                        }
                        // 合并新值后重新生成主键Hash
                        r.putAll(row);
                        // Unique fields that are not in row keep their stored values from r. For
                        // example, changing only forg recomputes the hash from the old fyear and
                        // the new forg.
                        String sysPrimaryHashNew = getSysPrimaryHash(pkFields, r);
                        // The parameter layout is size values from row, then the new hash for SET
                        // sysPrimary=?, then the old hash for WHERE sysPrimary=?.
                        objects[size] = sysPrimaryHashNew;
                        objects[size + 1] = sysPrimaryHash;
                        params.add(objects);
                        count++;
                        // Parameters are flushed every 1000 rows, and the remainder is sent after
                        // the loop. The returned count is the number of rows selected, not the
                        // affected counts.
                        if (count > 0 && count % 1000 == 0) {
                            DB.executeBatch(ods.dbRoute(), update, params);
                            params.clear();
                        }
                    }
                    if (!params.isEmpty()) {
                        DB.executeBatch(ods.dbRoute(), update, params);
                        params.clear();
                    }
                }
                return count;
            } else {
                sql = sql + setString + " " + where;
                validitySelectSql(sql, "U");
                List<Object[]> params = new ArrayList<>(8);
                Object[] objects;
                // Where variables are bound after the SET values only when where has variables and
                // its condition holds a ? past the first character. Otherwise the where text runs
                // with no parameters.
                if (null != where.getVars()
                        && where.getVars().length > 0
                        && where.getCondition().indexOf("?") > 0) {
                    objects = new Object[size + where.getVars().length];
                    for (int i = 0; i < size; i++) {
                        objects[i] = row.get(columns.get(i));
                    }
                    for (Object var : where.getVars()) {
                        // size is reused as the write index, so the variables land right after the
                        // SET values.
                        objects[size++] = var;
                    }
                } else {
                    objects = new Object[size];
                    for (int i = 0; i < size; i++) {
                        objects[i] = row.get(columns.get(i));
                    }
                }
                params.add(objects);
                int[] rs = DB.executeBatch(ods.dbRoute(), sql, params);
                if (null == rs) {
                    return 0;
                }
                int count = 0;
                for (int c : rs) {
                    count += c;
                }
                return count;
            }
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDSelf_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
        }
    }

    /**
     * 删除数据
     *
     * @param ods   数据源
     * @param table 表
     * @param where where条件，注意防止SQL注入
     * @return 影响行数
     */
    @Override
    public int delete(AbsDataSource ods, String table, EpdmWhere where) {
        String sql = "DELETE FROM " + table + " " + where;
        validitySelectSql(sql, "D");
        try {
            // Matching rows are counted with the same where before the delete runs. That count is
            // returned when DB.execute reports true, instead of a count taken from the delete
            // itself.
            int count = count(ods, table, where);
            if (null != where.getVars()
                    && where.getVars().length > 0
                    && where.getCondition().indexOf("?") > 0) {
                if (DB.execute(ods.dbRoute(), sql, where.getVars())) {
                    return count;
                }
                return 0;
            } else {
                if (DB.execute(ods.dbRoute(), sql)) {
                    return count;
                }
                return 0;
            }
        } catch (Exception e) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDSelf_1", "epm-epml-common", new Object[0]), e.getMessage(), sql), e);
        }
    }

    /**
     * 计数
     *
     * @param ods   数据源
     * @param table 表
     * @param where where条件，注意防止SQL注入
     * @return 记录数
     */
    protected int count(AbsDataSource ods, String table, EpdmWhere where) {
        String select = "SELECT count(1) FROM " + table + " " + where;
        // Uses the same placeholder test as update and delete, so all three agree on whether where
        // carries parameters.
        if (null != where.getVars()
                && where.getVars().length > 0
                && where.getCondition().indexOf("?") > 0) {
            return DB.query(ods.dbRoute(), select, where.getVars(), rs -> {
                try {
                    // An empty result set gives 0.
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                    return 0;
                } catch (Exception e) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, e.getMessage(), e);
                }
            });
        } else {
            return DB.query(ods.dbRoute(), select, rs -> {
                try {
                    if (rs.next()) {
                        return rs.getInt(1);
                    }
                    return 0;
                } catch (Exception e) {
                    throw new EpbsDBException(DataEngineErrorCode.CUD_1001, e.getMessage(), e);
                }
            });
        }
    }

    /**
     * 构建Set的SQL
     *
     * @param fields     实体字段
     * @param row        数据行
     * @param setString  已构建的SQL sb
     * @param columns    列，方便后续动态Header获取数据
     * @param hasPk      是否有主键字段被修改
     * @param sysPrimary 主键字段，如果存在的话
     * @return 列数，方便后续动态Header获取数据
     */
    private int buildSetSql(DynamicObjectCollection fields, Map<String, Object> row, StringBuilder setString, List<String> columns, boolean hasPk, String sysPrimary) {
        int size = 0;
        for (DynamicObject dy : fields) {
            String field = EpdmDmPresetEnum.field.getString(dy);
            if (!row.containsKey(field)) {
                continue;
            }
            String value = null;
            if (row.get(field) instanceof String) {
                value = (String) row.get(field);
            }
            // A string longer than two characters wrapped in backticks is written into the SQL as
            // an expression. For example, "`famount+1`" yields famount=famount+1 and takes no
            // parameter and no entry in columns.
            if (null != value
                    && value.length() > 2
                    && value.startsWith("`")
                    && value.endsWith("`")) {
                value = value.substring(1, value.length() - 1);
                if (setString.length() < 1) {
                    setString.append(field).append("=").append(value);
                } else {
                    setString.append(",").append(field).append("=").append(value);
                }
            } else {
                if (setString.length() < 1) {
                    setString.append(field).append("=?");
                } else {
                    setString.append(",").append(field).append("=?");
                }
                // columns and size stay in step, so callers can bind row values by index.
                columns.add(field);
                size++;
            }
        }
        if (hasPk) {
            setString.append(",").append(sysPrimary).append("=?");
        }
        return size;
    }

    /**
     * 批量执行，仅执行INSERT和UPDATE语句
     *
     * @param ods    数据源
     * @param batchs 批量执行的SQL及参数
     * @param table  表
     */
    @Override
    public void executeBatch(AbsDataSource ods, List<BatchEntity> batchs, String table) {
        // A null or empty list is treated as an error, not as a no-op.
        if (null == batchs || batchs.isEmpty()) {
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, "Empty BatchEntityList Error.");
        }

        try {
            for(BatchEntity entity : batchs){
                if(StringUtils.isEmpty(entity.getSql())){
                    continue;
                }
                // Only SQL whose text begins with INSERT or UPDATE, in any case, is run, and any
                // other statement is skipped silently. Each entity runs as its own batch.
                if(entity.getSql().toUpperCase(Locale.ROOT).startsWith("INSERT")
                    || entity.getSql().toUpperCase(Locale.ROOT).startsWith("UPDATE")){
                    DB.executeBatch(ods.dbRoute(), entity.getSql(), entity.getVars());
                }
            }
            return;
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
            // The message embeds the whole batch list in place of a single SQL string.
            throw new EpbsDBException(DataEngineErrorCode.CUD_1001, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。", "CUDSelf_1", "epm-epml-common", new Object[0]), e.getMessage(), batchs), e);
        }
    }

    /**
     * Runs the page's SELECT with the keys bound to the IN placeholders. For each stored row whose
     * key is in mapRows, it builds one UPDATE parameter array of columnCount values plus the key,
     * and it returns how many stored rows matched.
     */
    private int doUpdateBatchByPk(List<Object> inValues, AbsDataSource ods, int columnCount, boolean sysPrimaryExists, String sysPrimary, List<String> columns, String finalPkName, DynamicObjectCollection fields, Map<Object, Map<String, Object>> mapRows, String select, String update) {
        List<Object[]> params = new ArrayList<>(16);
        Set<String> pkFields = EtlUtil.getPkFields(fields);
        int total = DB.query(ods.dbRoute(), select, inValues.toArray(new Object[0]), rs -> {
            int count = 0;
            while (rs.next()) {
                // The fetched key must equal the map key under equals. A fetched Long against a
                // caller's Integer, for example, leaves the row unmatched.
                Object pk = rs.getObject(finalPkName);
                int i = 0;
                if (mapRows.containsKey(pk)) {
                    Object[] objects = new Object[columnCount + 1];
                    Map<String, Object> row = mapRows.get(pk);
                    int sysPkIndex = -1;
                    // Each column is looked up in the row map by exact name, then lower case, then
                    // upper case. If none is present, the stored value is used and written back
                    // into row so the hash below sees it.
                    for (String col : columns) {
                        // The system key slot is skipped here and filled after the loop, because
                        // its hash needs all the other values first.
                        if (sysPrimaryExists && sysPrimary.equalsIgnoreCase(col)) {
                            sysPkIndex = i;
                            i++;
                            continue;
                        }
                        String lowCol = col.toLowerCase(Locale.ROOT);
                        String upCol = col.toUpperCase(Locale.ROOT);
                        if (row.containsKey(col)) {
                            objects[i++] = row.get(col);
                        } else if (row.containsKey(lowCol)) {
                            objects[i++] = row.get(lowCol);
                        } else if (row.containsKey(upCol)) {
                            objects[i++] = row.get(upCol);
                        } else {
                            objects[i++] = rs.getObject(col);
                            row.put(col, rs.getObject(col));
                        }
                    }
                    if (sysPkIndex >= 0) {
                        objects[sysPkIndex] = getSysPrimaryHash(pkFields, row);
                    }
                    objects[columnCount] = pk;
                    params.add(objects);
                    count++;
                    // Flushes every 500 arrays while the result set is still open. The rest is
                    // written after the query returns.
                    if (count % 500 == 0) {
                        DB.executeBatch(ods.dbRoute(), update, params);
                        params.clear();
                    }
                }
            }
            return count;
        });

        if (!params.isEmpty()) {
            DB.executeBatch(ods.dbRoute(), update, params);
        }
        return total;
    }
}
