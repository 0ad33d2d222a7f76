/*
 * Builds and runs MySQL DDL from the same data-model field rows. createTable and addField map each
 * field's data type and length to a column definition through getFieldType, and createTable always
 * appends the system key column as VARCHAR(100). createPk and createIndex execute their
 * statements, and createIndex may add a second index on the system key column.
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
 * mysql sql执行器
 */
public class DDLMySQL extends DDLWrapper{


    /**
     * Unlike the ClickHouse variant, this creates no primary key and does not read '#' options or
     * the isprimary flag. Keys are added separately through createPk.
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
            if(idx > 0 && !(sql.toString().endsWith(","))){
                sql.append(",");
            }
            sql.append(value);
            String defVal = null != defValMap ? defValMap.get(value):null;
            sql.append(getFieldType(EpdmDmPresetEnum.datatype.getString(dy),defVal,EpdmDmPresetEnum.datalen.getInt(dy)));
            idx++;
        }
        // The system key column defaults to a single space, so it is never null.
        sql.append(",").append(ods.getSYS_PK_NAME()).append(" VARCHAR(100) DEFAULT ' ' NOT NULL");
        sql.append(")");
        executeCreate(ods, sql.toString());
        return sql.toString();
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        String sql = "ALTER TABLE "+table+" ADD PRIMARY KEY("+field+")";
        executeCreate(ods, sql);
        return sql;
    }

    /**
     * If any field is marked unique, an SPK_ index on the system key column is also created, after
     * the field index. When createIdxForUnique is false, the field list is cleared and only that
     * SPK_ index can run. For example, two fields with one unique and the flag false run only
     * "CREATE INDEX SPK_pre ON t ( pk )" and return null. The return value is the field-index SQL
     * or null.
     */
    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        String pre = getTablePre(table);
        fields.sort(Comparator.comparingInt(EpdmDmPresetEnum.idxord::getInt));
        String idxName =  pre+"_"+name.toUpperCase(Locale.ROOT);
        StringBuilder fieldBuilder = new StringBuilder();
        boolean unique = false;
        for (DynamicObject dy : fields) {
            if(EpdmDmPresetEnum.isunique.getBoolean(dy)){
                unique = true;
            }
            if(fieldBuilder.length() < 1){
                fieldBuilder.append(EpdmDmPresetEnum.field.getString(dy));
            }else{
                fieldBuilder.append(",").append(EpdmDmPresetEnum.field.getString(dy));
            }
        }
        if(!createIdxForUnique){
            fieldBuilder = new StringBuilder();
        }
        String sql = null;
        String sysPkSql = null;
        if(unique){
            String spk =  "SPK_"+pre;
            sysPkSql = "CREATE INDEX "+spk+" ON "+table+ " ( "+ods.getSYS_PK_NAME()+" )";
        }
        if(fieldBuilder.length() > 0){
            sql = "CREATE INDEX "+idxName+" ON "+table+ " ( "+fieldBuilder+" )";
        }
        if(null != sql){
            executeCreate(ods, sql);
        }
        if(null != sysPkSql){
            executeCreate(ods, sysPkSql);
        }
        return sql;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        String value = EpdmDmPresetEnum.field.getString(field);
        ModelUtils.validityField(value);
        String sql = "ALTER TABLE "+table+" ADD ("+value+" "+getFieldType(EpdmDmPresetEnum.datatype.getString(field),defVal,EpdmDmPresetEnum.datalen.getInt(field))+" )";
        executeCreate(ods, sql);
        return sql;
    }

    /**
     * A length below 1 falls back to 11 for INTEGER and 50 for VARCHAR, so datalen 0 gives
     * VARCHAR(50). Only VARCHAR and DATETIME use defVal. A VARCHAR with no default gets ' ', and a
     * DATETIME is NOT NULL only when a default is given.
     */
    private String getFieldType(String type,String defVal,int len){
        DataModelFieldDataTypeEnum dataType = DataModelFieldDataTypeEnum.getBy(type);
        if(null == dataType) {
            throw new EpbsDBException(
                DataEngineErrorCode.DDL_1003, String.format(ResManager.loadKDString("暂时不支持字段类型：“%1$s”。","DDLMySQL_1","epm-epml-common",new Object[]{}),type));
        }
        String typeString = "";
        switch (dataType) {
            case LONG:
                typeString = " BIGINT NOT NULL DEFAULT 0";
                break;
            case TEXT:
                typeString = " LONGTEXT NULL";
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
            case INTEGER:
                if(len < 1){
                    len = 11;
                }
                typeString = " INT("+len+") NOT NULL DEFAULT 0";
                break;
            case VARCHAR:
                if(len < 1){
                    len = 50;
                }
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " VARCHAR("+len+") NOT NULL DEFAULT ' '";
                } else {
                    typeString = " VARCHAR("+len+") NOT NULL DEFAULT '" + quoteLiteral(defVal) + "'";
                }
                break;
            case DATETIME:
                if (StringUtils.isEmpty(defVal)) {
                    typeString = " DATETIME";
                } else {
                    typeString = " DATETIME DEFAULT '" + quoteLiteral(defVal) + "' NOT NULL";
                }
                break;
        }
        return typeString;
    }

    /**
     * Same escaping as the ClickHouse variant. For example a'b\c becomes a''b\\c.
     */
    private static String quoteLiteral(String value){
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
