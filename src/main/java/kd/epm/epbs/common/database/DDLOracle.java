/*
 * Builds Oracle DDL from field descriptions read through EpdmDmPresetEnum, runs each statement
 * through the inherited executeCreate, and returns the statement text. createTable and addField
 * check names with ModelUtils and map each field's data type to a column type through
 * getFieldType. createTable also appends a system key column whose name comes from the data
 * source. Identifiers are quoted and upper-cased before execution, so the stored objects are
 * upper-case. To match this, tableExists upper-cases its lookup names and getColumnNames
 * lower-cases what it gets back.
 */
package kd.epm.epbs.common.database;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 操作表的实现 Oracle
 */
public class DDLOracle extends DDLWrapper {
    /**
     * 将DyFields创建数据表
     * 当建表不成功时，后续业务无法正常执行，抛出异常
     *
     * @param ods      数据源
     * @param table    数据表名
     * @param fields   字段集合
     * @param defValMap   默认值
     * @return 创建表的sql
     */
    @Override
    public String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap) {
        ModelUtils.validityTable(table);
        StringBuilder sql = new StringBuilder();
        // exec is built alongside sql so that only identifiers are upper-cased; upper-casing the
        // whole finished statement would also change the text of string defaults coming from
        // getFieldType.
        StringBuilder exec = new StringBuilder();
        sql.append("CREATE TABLE \"").append(table).append("\" (");
        exec.append("CREATE TABLE \"").append(table.toUpperCase(Locale.ROOT)).append("\" (");
        int idx = 0;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            // A comma goes before every field after the first; the endsWith check keeps two commas
            // from being written in a row.
            if (idx > 0) {
                if (!sql.toString().endsWith(",")) {
                    sql.append(",");
                    exec.append(",");
                }
            }
            sql.append("\"").append(value).append("\"");
            exec.append("\"").append(value.toUpperCase(Locale.ROOT)).append("\"");
            // Defaults are looked up by the field name as given, before upper-casing; a null map
            // means no field has a default. Only VARCHAR columns use the value.
            String defVal = null != defValMap ? defValMap.get(value) : null;
            // datalen only affects INTEGER and VARCHAR columns; the other types ignore it.
            String fieldType = getFieldType(EpdmDmPresetEnum.datatype.getString(dy), defVal, EpdmDmPresetEnum.datalen.getInt(dy));
            sql.append(fieldType);
            exec.append(fieldType);
            idx++;
        }
        // 系统字段 BOS主键ID
        sql.append(",")
                .append("\"").append(ods.getSYS_PK_NAME()).append("\"")
                .append(" NVARCHAR2(100) DEFAULT ' ' NOT NULL");
        // The system key column is always appended after the user fields, in both builders.
        exec.append(",")
                .append("\"").append(ods.getSYS_PK_NAME().toUpperCase(Locale.ROOT)).append("\"")
                .append(" NVARCHAR2(100) DEFAULT ' ' NOT NULL");
        sql.append(")");
        exec.append(")");
        // Names are upper-cased before the statement runs; default literals keep their case. The
        // returned text keeps the original case.
        executeCreate(ods, exec.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        // The constraint name is PK_ plus the table plus the upper-cased field. For table t_a and
        // field fid, the statement run is ALTER TABLE "T_A" ADD CONSTRAINT "PK_T_A_FID" PRIMARY
        // KEY("FID"). The returned text keeps "t_a" and "fid" as given.
        String sql = "ALTER TABLE \"" + table + "\" ADD CONSTRAINT \"PK_" + table + "_" + field.toUpperCase(Locale.ROOT) + "\" PRIMARY KEY(\"" + field + "\")";
        executeCreate(ods, sql.toUpperCase(Locale.ROOT));
        return sql;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        // Sorts the caller's list in place by idxord, which fixes the column order inside the
        // index.
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName = pre + "_" + name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        for (DynamicObject dy : fields) {
            // One field flagged unique is enough to request the extra index on the system key
            // column.
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                unique = true;
            }
            if (fieldBuilder.length() < 1) {
                fieldBuilder.append("\"").append(EpdmDmPresetEnum.field.getString(dy)).append("\"");
            } else {
                fieldBuilder.append(",").append("\"").append(EpdmDmPresetEnum.field.getString(dy)).append("\"");
            }
        }
        // With createIdxForUnique false, the field column list is dropped, so at most the
        // system-key index is created.
        if (!createIdxForUnique) {
            fieldBuilder = new StringBuilder();
        }
        String sql = null;
        String sysPkSql = null;
        if (unique) {
            String spk = "SPK_" + pre;
            // This index on the system key column is a plain, non-unique CREATE INDEX named
            // UDX_SPK_ plus the table prefix.
            sysPkSql = "CREATE INDEX \"UDX_" + spk + "\" ON \"" + table + "\" (\"" + ods.getSYS_PK_NAME() + "\")";
        }
        if (fieldBuilder.length() > 0) {
            sql = "CREATE INDEX \"" + idxName + "\" ON \"" + table + "\" ( " + fieldBuilder + " )";
        }

        // The field index runs before the system-key index, and both statements are upper-cased in
        // full before they run.
        if (null != sql) {
            executeCreate(ods, sql.toUpperCase(Locale.ROOT));
        }
        if (null != sysPkSql) {
            executeCreate(ods, sysPkSql.toUpperCase(Locale.ROOT));
        }
        // Only the field index statement is returned; it is null when that index was not built,
        // even if the system-key index was created.
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        String fieldType = getFieldType(EpdmDmPresetEnum.datatype.getString(field), defVal, EpdmDmPresetEnum.datalen.getInt(field));
        // The column name is upper-cased and left unquoted, while the table name stays quoted in
        // its given case until the whole head is upper-cased for execution.
        String head = "ALTER TABLE \"" + table + "\" ADD " + value.toUpperCase(Locale.ROOT);
        // Only the names are upper-cased before the statement runs; the default literal keeps its case.
        executeCreate(ods, head.toUpperCase(Locale.ROOT) + fieldType);
        return head + fieldType;
    }

    /**
     * Maps a data type code to the column type text that follows the column name; an unknown code
     * raises EpbsDBException with DDL_1003.
     */
    private String getFieldType(String type, String defVal, int len) {
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if (null == dataType) {
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                    String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。",
                            "DDLOracle_1", "epm-epml-common",
                            new Object[0]), type));
        }
        // A type with no case below leaves this empty, so the column is written without any type
        // text.
        String typeString = "";
        switch (dataType) {
            case LONG:
                typeString = " NUMBER(20) DEFAULT 0 NOT NULL";
                break;
            case TEXT:
                typeString = " NCLOB NULL";
                break;
            case BOOLEAN:
                typeString = " CHAR(1) DEFAULT '0' NOT NULL";
                break;
            case BIGDECIMAL:
                typeString = " DECIMAL(34,15) DEFAULT 0 NOT NULL";
                break;
            case DECIMAL:
                typeString = " NUMBER(23,10) DEFAULT 0 NOT NULL";
                break;
            case INTEGER:
                // A missing or non-positive length falls back to 11, so a len of 0 gives
                // NUMBER(11).
                if (len < 1) {
                    len = 11;
                }
                typeString = " NUMBER(" + len + ") DEFAULT 0 NOT NULL";
                break;
            case VARCHAR:
                // A missing or non-positive VARCHAR length falls back to 50, e.g. NVARCHAR2(50).
                if (len < 1) {
                    len = 50;
                }
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " NVARCHAR2(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    // 默认值中的单引号需转义
                    typeString = " NVARCHAR2(" + len + ") DEFAULT '" + defVal.replace("'", "''") + "' NOT NULL";
                }
                break;
            case DATETIME:
                // TIMESTAMP has no default and no NOT NULL, so these columns accept nulls.
                typeString = " TIMESTAMP";
                break;

        }
        return typeString;
    }

    @Override
    public boolean tableExists(AbsDataSource ods, String table) {
        String schema = ods.getSchema();
        // The schema is upper-cased only when it is non-empty; a null or empty schema is passed on
        // unchanged.
        return super.tableExists(ods, table.toUpperCase(Locale.ROOT), StringUtils.isNotEmpty(schema) ? schema.toUpperCase(Locale.ROOT) : schema);
    }

    @Override
    public List<String> getColumnNames(AbsDataSource ods, String table) {
        List<String> list = super.getColumnNames(ods, table.toUpperCase(Locale.ROOT));
        // Lower-cases every column name so callers see the same case they used when defining
        // fields.
        return list.stream().map(s -> s.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
    }
}
