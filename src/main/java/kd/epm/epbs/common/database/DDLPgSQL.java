/*
 * Builds PostgreSQL DDL for a table, primary key, indexes and added columns from field
 * descriptions read through EpdmDmPresetEnum. Each statement runs through the inherited
 * executeCreate, and the same text is returned. Identifiers are written unquoted and keep their
 * given case. Only the constraint suffix and the index name are upper-cased in Java, so
 * PostgreSQL's own folding of unquoted names decides the stored case. Column types come from the
 * private getFieldType.
 */
package kd.epm.epbs.common.database;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 操作表的实现 PgSQL
 */
public class DDLPgSQL extends DDLWrapper {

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
        // The table name is unquoted, so PostgreSQL folds it to lower case when storing it.
        sql.append("CREATE TABLE ").append(table).append(" (");
        int idx = 0;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            if (idx > 0) {
                // A comma goes before each field after the first; the endsWith check keeps two
                // commas from appearing in a row.
                if (!sql.toString().endsWith(",")) {
                    sql.append(",");
                }
            }
            sql.append(value);
            // Defaults are keyed by field name, and a null map means none; only VARCHAR columns
            // use the value.
            String defVal = null != defValMap ? defValMap.get(value) : null;
            sql.append(getFieldType(EpdmDmPresetEnum.datatype.getString(dy), defVal, EpdmDmPresetEnum.datalen.getInt(dy)));
            idx++;
        }
        // 系统字段 BOS主键ID
        sql.append(",")
                .append(ods.getSYS_PK_NAME()).append(" VARCHAR(100) DEFAULT ' ' NOT NULL");
        sql.append(")");
        // The executed text and the returned text are identical here, with no case change in
        // between.
        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        // For table t_a and field fid, this builds ALTER TABLE t_a ADD CONSTRAINT PK_t_a_FID
        // PRIMARY KEY(fid); only the field part of the constraint name is upper-cased.
        String sql = "ALTER TABLE " + table + " ADD CONSTRAINT PK_" + table + "_" + field.toUpperCase(Locale.ROOT) + " PRIMARY KEY(" + field + ")";
        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        // Sorts the caller's list in place by idxord, which sets the column order in the index.
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName = pre + "_" + name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        for (DynamicObject dy : fields) {
            // A single unique-flagged field is enough to request the index on the system key
            // column.
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                unique = true;
            }
            if (fieldBuilder.length() < 1) {
                fieldBuilder.append(EpdmDmPresetEnum.field.getString(dy));
            } else {
                fieldBuilder.append(",").append(EpdmDmPresetEnum.field.getString(dy));
            }
        }
        // When createIdxForUnique is false, the column list is discarded and only the system-key
        // index can be created.
        if (!createIdxForUnique) {
            fieldBuilder = new StringBuilder();
        }
        String sql = null;
        String sysPkSql = null;
        if(unique) {
            String spk = "SPK_" + pre;
            // A plain, non-unique index on the system key column, named SPK_ plus the table
            // prefix.
            sysPkSql = "CREATE INDEX " + spk + " ON " + table + " ( " + ods.getSYS_PK_NAME() + " )";
        }
        if (fieldBuilder.length() > 0) {
            sql = "CREATE INDEX " + idxName + " ON " + table + " ( " + fieldBuilder + " )";
        }
        // The field index runs before the system-key index.
        if (null != sql ) {
            executeCreate(ods, sql);
        }
        if (null != sysPkSql ) {
            executeCreate(ods, sysPkSql);
        }
        // Returns only the field index statement; it is null when that index was skipped, even if
        // the system-key index ran.
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        // Uses ADD COLUMN with the column name as given; the type text comes from getFieldType,
        // which starts with a space.
        String sql = "ALTER TABLE " + table + " ADD COLUMN " +
                value  + " " +
                getFieldType(EpdmDmPresetEnum.datatype.getString(field), defVal, EpdmDmPresetEnum.datalen.getInt(field));
        executeCreate(ods, sql);
        return sql;
    }

    /**
     * Maps a data type code to PostgreSQL column type text; an unknown code raises EpbsDBException
     * with DDL_1003.
     */
    private String getFieldType(String type, String defVal, int len) {
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if (null == dataType) {
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                    String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。",
                            "DDLPgSQL_1", "epm-epml-common",
                            new Object[0]), type));
        }
        String typeString = "";
        switch (dataType) {
            case LONG:
            // LONG and INTEGER both become int8, and the supplied length is ignored for both.
            case INTEGER:
                typeString = " int8 NOT NULL DEFAULT 0";
                break;
            case TEXT:
                typeString = " TEXT NULL";
                break;
            case BOOLEAN:
                typeString = " CHAR(1) NOT NULL DEFAULT '0'";
                break;
            case BIGDECIMAL:
                typeString = " DECIMAL(34,15) DEFAULT 0 NOT NULL";
                break;
            case DECIMAL:
                typeString = " DECIMAL(23,10) NOT NULL DEFAULT 0";
                break;
            case VARCHAR:
                // A non-positive length falls back to 50, giving VARCHAR(50).
                if (len < 1) {
                    len = 50;
                }
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " VARCHAR(" + len + ") NOT NULL DEFAULT ' '";
                } else {
                    // 默认值中的单引号需转义
                    typeString = " VARCHAR(" + len + ") NOT NULL DEFAULT '" + defVal.replace("'", "''") + "'";
                }
                break;
            case DATETIME:
                // Timestamp columns are explicitly nullable and get no default.
                typeString = " timestamp NULL";
                break;
        }
        return typeString;
    }
}
