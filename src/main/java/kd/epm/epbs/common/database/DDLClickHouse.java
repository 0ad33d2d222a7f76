/*
 * Builds and runs ClickHouse DDL from data-model field rows, and reads a table's columns and key
 * fields back through JDBC metadata. createTable turns each field row into a column definition via
 * getFieldType. It adds the system key, version and deletion columns when they are absent, and
 * stores the marked primary fields as the default value of the system key column. getColumns later
 * reads that default to learn which fields are primary, and falls back to parsing SHOW CREATE
 * TABLE output when it is missing. getPrimaryKeys and getFieldInfo both go through getColumns, so
 * the version and deletion columns never appear in their results.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.FieldInfo;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.CollectionUtils;

/**
 * clickhouse 有主键不是唯一，不能重复，保存进行追加；状态变更通过版本号字段处理
 */
public class DDLClickHouse extends DDLWrapper{

    /**
     * The table argument may carry options after a '#'. For example
     * "t_x#engine=MergeTree()#partition=toYYYYMM(d)" creates t_x with engine MergeTree() and
     * PARTITION BY toYYYYMM(d). Every field is validated and the whole statement is built before
     * the primary-key check, so a model with no primary field executes nothing. The executed SQL
     * is returned.
     */
    @Override
    public String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap) {
        if(StringUtils.isEmpty(table)){
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, ResManager.loadKDString("数据表名不能为空","DDLClickHouse_1","epm-epml-common",new Object[]{}));
        }
        // ReplacingMergeTree collapses rows with the same sort key during merges, keeping the one
        // with the highest _sys_ver and using is_deleted as the deletion flag. An engine option
        // replaces this text verbatim.
        String engine = "ReplacingMergeTree(_sys_ver, is_deleted)";
        String partition = "";
        String express=null;
        StringBuilder primaryKey = new StringBuilder();
        // A '#' at position 0 is not treated as a separator, so that name is kept whole and
        // checked by validityTable as it is.
        if(table.indexOf("#")>0){
            int pos=table.indexOf("#");
            express=table.substring(pos+1).trim();
            table=table.substring(0,pos);
        }
        if(null!=express&&express.contains("=")){
            // Each '#'-separated part is one option. Names other than engine and partition are
            // skipped, and a repeated option overrides the earlier one.
            String[] array=express.split("#");
            for (String field:array) {
                if(StringUtils.isEmpty(field)||!field.contains("=")){
                    continue;
                }
                field=field.trim();
                int pos=field.indexOf("=");
                // The pos > 1 test is always met for the two recognised prefixes, whose '=' sits
                // at index 6 or 9.
                if (pos>1){
                    if(field.toLowerCase(Locale.ROOT).startsWith("engine=")) {
                        engine=field.substring(pos+1);
                    }else if(field.toLowerCase(Locale.ROOT).startsWith("partition=")) {
                        partition = "PARTITION BY " + field.substring(pos+1);
                    }
                }
            }
        }
        ModelUtils.validityTable(table);
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(table).append(" (");
        int idx = 0;
        boolean hasVer = false;
        boolean hasDeleted = false;
        boolean hasPrimary = false;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            // The trailing-comma check stops a separator from being doubled.
            if(idx > 0 && !(sql.toString().endsWith(","))){
                sql.append(",");
            }
            if("_sys_ver".equalsIgnoreCase(value)){
                hasVer = true;
            }
            if("is_deleted".equalsIgnoreCase(value)){
                hasDeleted = true;
            }
            // System key, version and deletion names are matched case-insensitively, so a model
            // field with any casing suppresses the matching appended column.
            if(ods.getSYS_PK_NAME().equalsIgnoreCase(value)){
                hasPrimary = true;
            }
            sql.append(value);
            boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(dy));
            String defVal = null != defValMap ? defValMap.get(value):null;
            // getFieldType returns text that starts with a space, so it can follow the column name
            // directly.
            sql.append(getFieldType(EpdmDmPresetEnum.datatype.getString(dy),required,defVal, ods.isDefaultNull()));
            // Primary fields are joined in model order. For example, f_a then f_b gives "f_a,f_b".
            if(EpdmDmPresetEnum.isprimary.getBoolean(dy)){
                if(primaryKey.length() == 0){
                    primaryKey.append(value);
                }else{
                    primaryKey.append(",").append(value);
                }
            }
            idx++;
        }
        // The system key column keeps the primary list as its default, e.g. DEFAULT 'f_a,f_b',
        // which getColumns reads back. If the model already has that column, no such default is
        // written and key discovery has to parse the create statement instead.
        if(!hasPrimary){
            sql.append(",").append(ods.getSYS_PK_NAME()).append(" String DEFAULT '").append(primaryKey).append("'");
        }
        if(!hasVer){
            sql.append(",").append("_sys_ver ").append("Int64 DEFAULT 0");
        }
        if(!hasDeleted){
            sql.append(",").append("is_deleted ").append("UInt8 DEFAULT 0");
        }
        // PRIMARY KEY and ORDER BY use only the system key column, not the marked fields. The
        // partition clause is empty unless a partition option was given.
        sql.append(") ENGINE = ").append(engine);
        if(primaryKey.length() > 0) {
            sql.append(" PRIMARY KEY ").append("(").append(ods.getSYS_PK_NAME()).append(") ");
            sql.append(" ORDER BY ").append("(").append(ods.getSYS_PK_NAME()).append(") ");
            sql.append(" ").append(partition);
        }else{
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, "ClickHouse table must specify a primary key.");
        }
        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    /**
     * The statement is only built and returned here; it is not executed.
     */
    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        return "ALTER TABLE " + table + " ADD PRIMARY KEY(" + field + ")";
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        // The sort reorders the caller's list in place by idxord, ascending. The index name is the
        // table prefix joined to the upper-cased name.
        table = DbQueryUtils.lowTable(table);
        String pre = getTablePre(table);
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName =  pre+"_"+name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        for (DynamicObject dy : fields) {
            if(fieldBuilder.length() < 1){
                fieldBuilder.append(EpdmDmPresetEnum.field.getString(dy));
            }else{
                fieldBuilder.append(",").append(EpdmDmPresetEnum.field.getString(dy));
            }
        }
        // bloom_filter(0.01) sets the filter's false-positive rate to 1%.
        String sql = "ALTER TABLE " + table + " ADD INDEX "+idxName+" ( "+fieldBuilder+" ) TYPE bloom_filter(0.01) ";
        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field,String defVal) {
        // The column type comes from getFieldType using the default passed in, and the system's
        // default-null setting is applied as in createTable.
        table = DbQueryUtils.lowTable(table);
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(field));
        String sql = "ALTER TABLE " + table + " ADD COLUMN "+value+" "+getFieldType(EpdmDmPresetEnum.datatype.getString(field),required,defVal,ods.isDefaultNull())+" ";
        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public List<String> getPrimaryKeys(AbsDataSource ods, String table) {
        // Keys come back in the column order of the metadata query, taken from the is_primary_key
        // flag that getColumns sets.
        table = DbQueryUtils.lowTable(table);
        List<String> pkList = new ArrayList<>(10);
        JSONArray jsonArray = getColumns(ods,table);
        for (Object object : jsonArray) {
            JSONObject jsonObject = (JSONObject)object;
            if(jsonObject.getBoolean("is_primary_key")){
                pkList.add(jsonObject.getString("field"));
            }
        }
        return pkList;
    }

    @Override
    public List<FieldInfo> getFieldInfo(AbsDataSource ods, String table) {
        // data_type is the lower-cased enum name produced by getColumns. Every column it maps to
        // varchar is reported with length 4000, and the comment is simply the column name.
        table = DbQueryUtils.lowTable(table);
        List<FieldInfo> fieldInfoList = new ArrayList<>(10);
        JSONArray jsonArray = getColumns(ods,table);
        for (Object object : jsonArray) {
            JSONObject jsonObject = (JSONObject)object;
            FieldInfo fieldInfo = new FieldInfo();
            String dataType = jsonObject.getString("data_type");
            fieldInfo.setFieldName(jsonObject.getString("field"));
            fieldInfo.setDataType(dataType);
            if(DataModelFieldDataTypeEnum.VARCHAR.name().equalsIgnoreCase(dataType)){
                fieldInfo.setDataLength(4000L);
            }
            fieldInfo.setFieldComment(jsonObject.getString("label"));
            fieldInfoList.add(fieldInfo);
        }
        return fieldInfoList;
    }

    /**
     * When isDefaultNull is set, LONG, TEXT, BOOLEAN, BIGDECIMAL, DECIMAL and INTEGER become
     * Nullable with DEFAULT NULL and ignore defVal. VARCHAR and DATETIME never look at
     * isDefaultNull, and only VARCHAR uses required. Unknown type names throw.
     */
    private String getFieldType(String type,boolean required,String defVal, boolean isDefaultNull){
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if(null == dataType) {
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。","DDLClickHouse_2","epm-epml-common",new Object[]{}),type));
        }
        String typeString = "";
        switch (dataType) {
            case LONG:
                if(isDefaultNull){
                    typeString = " Nullable(Int64) DEFAULT NULL";
                    break;
                }
                typeString = " Int64 DEFAULT 0";
                break;
            case TEXT:
                if(isDefaultNull){
                    typeString = " Nullable(String) DEFAULT NULL ";
                    break;
                }
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " String";
                } else {
                    typeString = " String DEFAULT '" + quoteLiteral(defVal) + "'";
                }
                break;
            case BOOLEAN:
                if(isDefaultNull){
                    typeString = " Nullable(FixedString(1)) DEFAULT NULL ";
                    break;
                }
                typeString = " FixedString(1)";
                break;
            case BIGDECIMAL:
                if(isDefaultNull){
                    typeString = " Nullable(Decimal(34,15)) DEFAULT NULL ";
                    break;
                }
                typeString = " Decimal(34,15)";
                break;
            case DECIMAL:
                if(isDefaultNull){
                    typeString = " Nullable(Decimal(23,10)) DEFAULT NULL ";
                    break;
                }
                typeString = " Decimal(23,10)";
                break;
            case INTEGER:
                if(isDefaultNull){
                    typeString = " Nullable(Int32) DEFAULT NULL";
                    break;
                }
                typeString = " Int32 DEFAULT 0";
                break;
            // For example, a required VARCHAR with no default gives " String DEFAULT ' '", an
            // optional one gives " Nullable(String) DEFAULT NULL ", and a default of x gives "
            // String DEFAULT 'x'".
            case VARCHAR:
                if (StringUtils.isEmpty(defVal)) {
                    if(required){
                        typeString = " String DEFAULT ' '";
                    }else{
                        typeString = " Nullable(String) DEFAULT NULL ";
                    }
                } else {
                    typeString = " String DEFAULT '" + quoteLiteral(defVal) + "'";
                }
                break;
            case DATETIME:
                // Without a default a DATETIME column is always nullable, whatever isDefaultNull
                // says.
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " Nullable(DateTime)";
                } else {
                    typeString = " DateTime DEFAULT '" + quoteLiteral(defVal) + "'";
                }
                break;
        }
        return typeString;
    }

    /**
     * Doubles backslashes and then single quotes so the value can sit inside a quoted literal. For
     * example a'b\c becomes a''b\\c.
     */
    private static String quoteLiteral(String value){
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * The tests are substring checks taken in order. Nullable(Int64) and UInt64 map to LONG, and
     * any String or FixedString maps to VARCHAR, so TEXT and BOOLEAN columns read back as varchar.
     * Every Decimal maps to DECIMAL. Any type that matches none of them, such as UInt8, throws.
     */
    private DataModelFieldDataTypeEnum getFieldTypeByDB(String type){
        DataModelFieldDataTypeEnum dataType = null;
        if(type.contains("Int64")){
            dataType = DataModelFieldDataTypeEnum.LONG;
        }else if(type.contains("Int32")){
            dataType = DataModelFieldDataTypeEnum.INTEGER;
        }else if(type.contains("String")){
            dataType = DataModelFieldDataTypeEnum.VARCHAR;
        }else if(type.contains("Decimal")){
            dataType = DataModelFieldDataTypeEnum.DECIMAL;
        }else if(type.contains("DateTime")){
            dataType = DataModelFieldDataTypeEnum.DATETIME;
        }
        if(null == dataType) {
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。","DDLClickHouse_2","epm-epml-common",new Object[]{}), type));
        }
        return dataType;
    }


    /**
     * Opens its own connection and lists the lower-cased table's columns from JDBC metadata. Each
     * column becomes a JSON row with field, data_type, label and is_primary_key. Any failure,
     * including an unsupported column type, is rethrown as EpbsDBException naming the table, and
     * the connection is closed in finally.
     */
    public JSONArray getColumns(AbsDataSource ods, String table){
        table = DbQueryUtils.lowTable(table);
        JSONArray columns = new JSONArray(16);
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = ods.getConnection();
            if(null == conn){
                throw new EpbsDBException(
                    DataEngineErrorCode.DDL_1003, ResManager.loadKDString("获取数据链接失败。","DDLClickHouse_3","epm-epml-common",new Object[]{}));
            }
            Set<String> primarys = new HashSet<>(4);
            DatabaseMetaData metaData = conn.getMetaData();
            rs = metaData.getColumns(null, null, table, null);
            while (rs.next()){
                String cName = rs.getString("COLUMN_NAME");
                // These names are compared case-sensitively here, unlike in createTable.
                if(cName.equals("_sys_ver") || cName.equals("is_deleted")){
                    continue;
                }
                // createTable writes the marked primary fields into this column's default, e.g.
                // DEFAULT 'f_a,f_b'. The quotes are stripped and each field is added as one
                // entry. A null default adds nothing, so the create statement is parsed instead.
                if(cName.equals(ods.getSYS_PK_NAME())){
                    //系统主键的默认值记录了主键字段
                    String sysPrimary = rs.getString("COLUMN_DEF");
                    if(null != sysPrimary){
                        primarys.addAll(Arrays.asList(sysPrimary.replaceAll("'","").split("\\s*,\\s*")));
                    }
                    continue;
                }
                // is_primary_key starts false because the key list is complete only after the
                // loop; the system key column may be listed after the fields it names.
                JSONObject r = new JSONObject();
                r.put("is_primary_key",Boolean.FALSE);
                r.put("field",cName);
                r.put("is_required","");
                r.put("data_type",getFieldTypeByDB(rs.getString("TYPE_NAME")).name().toLowerCase(Locale.ROOT));
                r.put("label",cName);
                columns.add(r);
            }
            //优先从系统主键获取主键，如果没有，就通过建表语句解析
            if(CollectionUtils.isEmpty(primarys)){
                // The fallback reuses this connection, so it has to run before finally closes it.
                primarys.addAll(getPrimaryKeysByCreateSql(conn,table));
            }
            for (Object o : columns) {
                JSONObject row = (JSONObject)o;
                if(primarys.contains(row.get("field"))){
                    row.put("is_primary_key",Boolean.TRUE);
                }
            }
            return columns;
        } catch (Exception e) {
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, String.format(ResManager.loadKDString("获取元数据失败：%1$s，Table：%2$s。","DDLClickHouse_4","epm-epml-common",new Object[]{}),e.getMessage(), table),e);
        } finally {
            DbQueryUtils.close(rs,  stmt, conn);
        }
    }

    /**
     * A failure in getCreateSql is thrown before the try block, so it reaches getColumns and is
     * wrapped there; only parsing errors are swallowed here.
     */
    private Set<String> getPrimaryKeysByCreateSql(Connection conn, String table){
        String pkey = "PRIMARY KEY ";
        Set<String> pks = new HashSet<>(4);
        String createSql = getCreateSql(conn,table);
        try{
            //PRIMARY KEY (_sys_id)
            if(createSql.contains(pkey)) {
                // Keeps the rest of the line after "PRIMARY KEY ", without its parentheses, e.g.
                // "PRIMARY KEY (_sys_id)" adds "_sys_id". Without a line break after it, substring
                // throws; the error is only logged and an empty set is returned.
                createSql = createSql.substring(createSql.indexOf(pkey),createSql.length());
                createSql = createSql.substring(0,createSql.indexOf("\n"));
                createSql = createSql.split(pkey)[1];
                createSql = createSql.replace("(", "").replace(")", "").trim();
                if(StringUtils.isNotEmpty(createSql)){
                    // Because all parentheses are removed first, "PRIMARY KEY (a, b)" gives "a,
                    // b", which splits into a and b.
                    pks.addAll(Arrays.asList(createSql.split("\\s*,\\s*")));
                }
            }
        }catch (Exception e){
           log.error("getPrimaryKeysByCreateSql error:"+table,e);
        }
        return pks;
    }

    /**
     * Returns the first column of the first row, or an empty string when there is none, which
     * makes the caller find no keys. The caller's connection is left open.
     */
    private String getCreateSql(Connection conn, String table){
        String createSql = "";
        String sql = "SHOW CREATE TABLE "+table;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                createSql = rs.getString(1);
            }
        } catch (Exception e) {
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, String.format(ResManager.loadKDString("数据库操作失败：%1$s，SQL：%2$s。","DDLClickHouse_5","epm-epml-common",new Object[]{}),e.getMessage(),sql),e);
        } finally {
            DbQueryUtils.close(rs,  stmt);
        }
        return createSql;
    }

}
