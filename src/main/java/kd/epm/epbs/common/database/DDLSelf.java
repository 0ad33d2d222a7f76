/*
 * Builds DDL for the platform's own SQL dialect and runs each statement through the inherited
 * executeCreate, returning the text. Column types come from getKqlFieldType, which depends on the
 * data source's database type, its default-null setting and each field's required flag. In
 * createPk and createIndex, Oracle and OceanBase Oracle mode take one branch that writes plain
 * ALTER TABLE and quoted CREATE INDEX statements. Other database types instead call the p_AlterPK
 * procedure and guard index creation with IF NOT EXISTS over KSQL_INDEXES. createIndex checks
 * existing indexes with DB.exitsIndex and limits the indexed columns by their summed datalen.
 */
package kd.epm.epbs.common.database;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBType;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 操作表的实现 金蝶DB SQL
 */
public class DDLSelf extends DDLWrapper {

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
        sql.append("CREATE TABLE ").append(table).append(" (");
        int idx = 0;
        for (DynamicObject dy : fields) {
            String value = EpdmDmPresetEnum.field.getString(dy);
            ModelUtils.validityField(value);
            if (idx > 0) {
                if (!sql.toString().endsWith(",")) {
                    sql.append(",");
                }
            }
            // Column names are upper-cased while the table name keeps its given case.
            sql.append(value.toUpperCase(Locale.ROOT));
            // required is true only for Y in any case; it only changes the outcome for LONG
            // columns on Oracle-type databases.
            boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(dy));
            String defVal = null != defValMap ? defValMap.get(value) : null;
            // The data source's database type and default-null flag are passed through so the same
            // field can map to different column text per database.
            sql.append(getKqlFieldType(EpdmDmPresetEnum.datatype.getString(dy), required, EpdmDmPresetEnum.datalen.getInt(dy), ods.getKdDBType(), ods.isDefaultNull(), defVal));
            idx++;
        }
        // 系统字段 BOS主键ID
        sql.append(",")
                .append(ods.getSYS_PK_NAME()).append(" VARCHAR(100) DEFAULT ' ' NOT NULL");
        sql.append(")");
        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        String sql;
        // Oracle兼容
        if (ods.getKdDBType() == DBType.Oracle || ods.getKdDBType() == DBType.OceanBase_Oracle) {
            table = table.toUpperCase(Locale.ROOT);
            field = field.toUpperCase(Locale.ROOT);
            String pkName;
            if (table.startsWith("T_")) {
                pkName = "PK_" + table.substring(2);
            } else {
                pkName = "PK_" + table;
            }
            sql = "ALTER TABLE " + table + " ADD CONSTRAINT " + pkName + " PRIMARY KEY(" +field + ")";
        } else {
            // Here startsWith is tested on the table name as given, so t_abc does not match and
            // gets PK_T_ABC, while T_ABC gets PK_ABC.
            String pkName;
            if (table.startsWith("T_")) {
                pkName = "PK_" + table.substring(2).toUpperCase(Locale.ROOT);
            } else {
                pkName = "PK_" + table.toUpperCase(Locale.ROOT);
            }
            // Table and field are passed to p_AlterPK in their given case, each wrapped in single
            // quotes.
            sql = "EXEC p_AlterPK '" + pkName + "', '" + table + "', '" + field + "', '1'";
        }
        executeCreate(ods, sql);
        return sql;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName = pre + "_" + name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        // The length limit uses the type resolved from the data source's route, while the branches
        // below use ods.getKdDBType().
        DBType dbType = DB.getDBType(ods.dbRoute());
        long indexByteLength = 0;
        boolean isFull = false;
        for (DynamicObject dy : fields) {
            // datalen values are summed in idxord order. For MySQL with lengths 200, 300 and 150,
            // the factored sums are 1000, 2500 and 3250. Since 3250 reaches 3072, the third field
            // and every later one are left out. isFull never resets, and the field that crosses
            // the limit is itself excluded. Database types other than MySQL and the Oracle types
            // have no limit.
            indexByteLength += EpdmDmPresetEnum.datalen.getInt(dy);
            // 索引长度超限后不再加入后续字段
            if  ((dbType == DBType.MySQL  && indexByteLength * 5 >= 3072) ||
                    ((dbType == DBType.Oracle || dbType == DBType.OceanBase_Oracle)  && (indexByteLength * 4 >= 6398))) {
                isFull = true;
            }
            // Fields skipped for length still count toward the unique flag.
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                unique = true;
            }
            if (!isFull) {
                if (fieldBuilder.length() < 1) {
                    fieldBuilder.append(EpdmDmPresetEnum.field.getString(dy));
                } else {
                    fieldBuilder.append(",").append(EpdmDmPresetEnum.field.getString(dy));
                }
            }
        }
        if (!createIdxForUnique) {
            fieldBuilder = new StringBuilder();
            indexByteLength = 0;
        }
        String sql = null;
        String sysPkSql = null;
        // Oracle兼容
        if (ods.getKdDBType() == DBType.Oracle || ods.getKdDBType() == DBType.OceanBase_Oracle) {
            // On Oracle-type databases, the index check and both statements use the upper-cased
            // table name, and the system-key index is created as UNIQUE.
            table = table.toUpperCase(Locale.ROOT);
            if(unique) {
                String spk = "SPK_" + pre;
                if (!DB.exitsIndex(ods.dbRoute(), table, spk)) {
                    sysPkSql = "CREATE UNIQUE INDEX \"" + spk + "\" ON \"" + table + "\" (\"" + ods.getSYS_PK_NAME() + "\")";
                }
            }
            if (fieldBuilder.length() > 0 && !DB.exitsIndex(ods.dbRoute(), table, idxName)) {
                sql = "CREATE INDEX \"" + idxName + "\" ON \"" + table + "\" ( " + fieldBuilder + " )";
            }
        } else {
            if (unique) {
                String spk = "SPK_" + pre;
                if (!DB.exitsIndex(ods.dbRoute(), table, spk)) {
                    // The index is checked in Java through DB.exitsIndex and again inside the SQL
                    // through KSQL_INDEXES. The Java check uses the table name as given, while the
                    // SQL check uses it upper-cased.
                    sysPkSql = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = '" + table.toUpperCase(Locale.ROOT) + "' AND KSQL_INDNAME = '" + spk + "') CREATE UNIQUE INDEX " + spk + " ON " + table.toUpperCase(Locale.ROOT) + " ( " + ods.getSYS_PK_NAME() + " )";
                }
            }
            if (fieldBuilder.length() > 0 && !DB.exitsIndex(ods.dbRoute(), table, idxName)) {
                sql = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_TABNAME = '" + table.toUpperCase(Locale.ROOT) + "' AND KSQL_INDNAME = '" + idxName + "') CREATE INDEX " + idxName + " ON " + table.toUpperCase(Locale.ROOT) + " ( " + fieldBuilder + " )";
            }
        }
        // The field index runs before the system-key index, and either is skipped when its name
        // already exists.
        if (null != sql ) {
            executeCreate(ods, sql);
        }
        if (null != sysPkSql ) {
            executeCreate(ods, sysPkSql);
        }
        // Returns null when the field index was skipped, including when an index with that name
        // already exists.
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table,  DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        boolean required = "Y".equalsIgnoreCase(EpdmDmPresetEnum.required.getString(field));
        // Both table and column are upper-cased, and the column definition is wrapped in ADD ( ...
        // ).
        String sql = "ALTER TABLE " + table.toUpperCase(Locale.ROOT) + " ADD (" +
                value.toUpperCase(Locale.ROOT) + " " +
                getKqlFieldType(EpdmDmPresetEnum.datatype.getString(field), required, EpdmDmPresetEnum.datalen.getInt(field), ods.getKdDBType(), ods.isDefaultNull(), defVal) + " )";
        executeCreate(ods, sql);
        return sql;
    }

    /**
     * Maps a data type code to column type text for the given database type; an unknown code
     * raises EpbsDBException with DDL_1003.
     */
    private String getKqlFieldType(String type, boolean required, int len, DBType kdbType, boolean isDefaultNull, String defValue) {
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if (null == dataType) {
            throw new EpbsDBException(DataEngineErrorCode.DDL_1003,
                    String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。",
                            "DDLSelf_1", "epm-epml-common",
                            new Object[0]), type));
        }
        String defaultValue;

        // With isDefaultNull, numeric and boolean columns become nullable with no default.
        // Otherwise they get DEFAULT 0 NOT NULL, and BOOLEAN's default is then the number 0 rather
        // than a quoted '0'.
        if (isDefaultNull) {
            defaultValue = "NULL";
        } else {
            defaultValue = "DEFAULT 0 NOT NULL";
        }
        String typeString = "";
        switch (dataType) {
            case LONG:
                // Only required LONG fields on Oracle-type databases use LONG; every other LONG
                // field becomes BIGINT.
                if ((kdbType == DBType.Oracle || kdbType == DBType.OceanBase_Oracle) && required) {
                    typeString = " LONG " + defaultValue;
                } else {
                    typeString = " BIGINT " + defaultValue;
                }
                break;
            case TEXT:
                typeString = " NCLOB NULL";
                break;
            case BOOLEAN:
                typeString = " CHAR(1) " + defaultValue;
                break;
            case BIGDECIMAL:
                typeString = " DECIMAL(34,15) " + defaultValue;
                break;
            case DECIMAL:
                typeString = " DECIMAL(23,10) " + defaultValue;
                break;
            case INTEGER:
                // INT ignores the supplied length.
                typeString = " INT " + defaultValue;
                break;
            case VARCHAR:
                if (len < 1) {
                    len = 50;
                }
                // isDefaultNull takes precedence, so a supplied default is dropped and the column
                // is nullable. A non-positive length has already been raised to 50.
                if(isDefaultNull) {
                    typeString = " VARCHAR(" + len + ") NULL";
                } else if (StringUtils.isEmpty(defValue)) {
                    typeString = " VARCHAR(" + len + ") DEFAULT ' ' NOT NULL";
                } else {
                    // 默认值中的单引号需转义
                    typeString = " VARCHAR(" + len + ") DEFAULT '" + defValue.replace("'", "''") + "' NOT NULL";
                }
                break;
            case DATETIME:
                // DATETIME follows only defValue and ignores isDefaultNull. Without a default the
                // column has no NOT NULL; with one it becomes NOT NULL, and a default of it's
                // becomes 'it''s'.
                if(StringUtils.isEmpty(defValue)) {
                    typeString = " DATETIME";
                } else {
                    typeString = " DATETIME DEFAULT '" + defValue.replace("'", "''") +"' NOT NULL";
                }
                break;
        }
        return typeString;
    }
}
