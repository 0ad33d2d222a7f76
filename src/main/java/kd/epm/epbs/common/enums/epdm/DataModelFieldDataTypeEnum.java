/*
 * Names the column types a data model field can have and, for each, defines how it maps to an algo
 * DataType, whether a value fits it and how a string is parsed into it. Every name lookup is
 * case-insensitive against the constant's name(), so "varchar" and "VARCHAR" both resolve. The
 * static converters rename types between the EPDM and ISCX naming schemes. iscxToEpdmTypeEnum
 * chains iscxToEpdmType into getBy, and getFilterDataType builds on toAlgoDataType. No state is
 * shared, and the methods can be called in any order.
 */
package kd.epm.epbs.common.enums.epdm;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

import kd.bos.algo.DataType;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.D;

/**
 * 字段枚举
 */
public enum DataModelFieldDataTypeEnum {
    /**
     * 可变长度字符串
     */
    VARCHAR,
    /**
     * 可变长度字符串
     */
    STRING,
    /**
     * 大文本字符串
     */
    TEXT,
    DECIMAL,
    /**
     * 大数字
     */
    BIGDECIMAL,
    /**
     * 整数
     */
    INTEGER,
    INT,
    LONG,
    BIGINT,
    /**
     * 逻辑型
     */
    BOOLEAN,
    DATETIME,
    TIMESTAMP,
    /**
     * 浮点数
     */
    DOUBLE,
    /**
     * 浮点数
     */
    FLOAT,

    BIT,
    TINYINT,
    SMALLINT,
    REAL,
    NUMERIC,
    /**
     * 表示固定长度的字符串
     */
    CHAR,
    LONGVARCHAR,
    /**
     * 日期
     */
    DATE,
    /**
     * 时间
     */
    TIME,
    /**
     * 区分固定和可变长度的字节数组。
     */
    BINARY,
    /**
     * 区分固定和可变长度的字节数组。
     */
    VARBINARY,
    /**
     * 区分固定和可变长度的字节数组。
     */
    LONGVARBINARY,
    NULL,
    OTHER,
    JAVA_OBJECT,
    DISTINCT,
    STRUCT,
    ARRAY,
    BLOB,
    CLOB,
    REF,
    DATALINK,
    ROWID,
    NCHAR,
    NVARCHAR,
    LONGNVARCHAR,
    NCLOB,
    SQLXML,
    REF_CURSOR,
    TIME_WITH_TIMEZONE,
    TIMESTAMP_WITH_TIMEZONE


    ;

    /**
     * Lenient lookup that returns null for an unknown name. A null argument also gives null,
     * because equalsIgnoreCase(null) is false for every constant.
     */
    public static DataModelFieldDataTypeEnum getBy(String name){
        for(DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()){
            if(type.name().equalsIgnoreCase(name)){
                return type;
            }
        }
        return null;
    }

    /**
     * Strict lookup that scans the same way as getBy but throws KDBizException, with the offending
     * name in the message, instead of returning null.
     */
    public static  DataModelFieldDataTypeEnum get(String name){
        for(DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()){
            if(type.name().equalsIgnoreCase(name)){
                return type;
            }
        }
        throw new KDBizException("Unknown DataModelFieldDataType Error:" + name);
    }

    /**
     * 根据类型名称校验值是否合法
     */
    public static boolean validity(String name, Object value){
        // An unknown type name makes the value invalid. A known name delegates to the instance
        // check, so validity("long", "12") is true.
        for(DataModelFieldDataTypeEnum type : DataModelFieldDataTypeEnum.values()){
            if(type.name().equalsIgnoreCase(name)){
                return type.validity(value);
            }
        }
        return false;
    }

    /**
     * Groups related SQL-style types onto one algo type. FLOAT and DOUBLE both become DoubleType,
     * ROWID becomes LongType, and BLOB and SQLXML become StringType. TIME becomes DateType, while
     * TIMESTAMP becomes TimestampType.
     */
    public DataType toAlgoDataType(){
        switch (this) {
            case BIGDECIMAL:
            case DECIMAL:
            case NUMERIC:{
                return DataType.BigDecimalType;
            }case FLOAT:
            case DOUBLE: {return DataType.DoubleType;}

            case BOOLEAN:
                return DataType.BooleanType;

            case BIGINT:
            case LONG:
            case ROWID:
               {return DataType.LongType;}
            case INTEGER:
                case INT:
                    case TINYINT:
                    case SMALLINT:{
                return DataType.IntegerType;
            }
            case TEXT:
            case VARCHAR:
            case STRING:
            case NCLOB:
                case NVARCHAR:
                    case CHAR:
                        case LONGVARCHAR:
                            case LONGNVARCHAR:
                                case BLOB:
                                    case NCHAR:
                                        case SQLXML:{
                return DataType.StringType;
            }
            case DATETIME:
            case DATE:
            case TIME:
            case TIME_WITH_TIMEZONE:
                {return DataType.DateType;}

            case TIMESTAMP_WITH_TIMEZONE:
            case TIMESTAMP:{
                return DataType.TimestampType;
            }
            case NULL:{
                return DataType.NullType;
            }
            // Every constant not listed above, such as BINARY, BIT, REAL or ARRAY, reaches the
            // UnknownType return below.
            default:
        }

        return DataType.UnknownType;
    }

    /**
     * For numeric, boolean and date kinds, a value passes only if it already has the matching Java
     * type or is a non-empty string that converts. Any other object, or null, reaches the final
     * return false. For example, LONG rejects Integer 5 but accepts "5". Every other type,
     * including FLOAT, DOUBLE, TIMESTAMP and the string types, accepts any value at all, including
     * null.
     */
    public boolean validity(Object value){

        switch (this) {
            case BIGDECIMAL:
            case DECIMAL:
            case NUMERIC:{
                if(value instanceof BigDecimal){return true;}
                if(value instanceof String){
                    if(StringUtils.isEmpty(String.valueOf(value))){
                        return false;
                    }
                    try {new BigDecimal(String.valueOf(value)); return true;}
                    catch (Exception e) {return false;}
                }
                // A non-string, non-BigDecimal value, such as a Double 1.5, leaves the switch here
                // and is rejected by the final return false.
                break;
            }
            case BOOLEAN: {
                if(value instanceof Boolean){return true;}
                if(value instanceof String){
                    if(StringUtils.isEmpty(String.valueOf(value))){
                        return false;
                    }
                    // A non-empty string is accepted only if the D.x call completes without
                    // throwing.
                    try {D.x(value); return true;}
                    catch (Exception e) {return false;}
                }
                break;
            }

            case BIGINT:
            case LONG:
            case ROWID:
            {
                if(value instanceof Long){return true;}
                if(value instanceof String){
                    if(StringUtils.isEmpty(String.valueOf(value))){
                        return false;
                    }
                    // Long.parseLong rejects decimals and out-of-range numbers, so "5.0" and
                    // "9223372036854775808" both fail.
                    try {Long.parseLong(String.valueOf(value)); return true;}
                    catch (Exception e) {return false;}
                }
                break;
            }
            case INTEGER: case INT:  case TINYINT: case SMALLINT:{
                if(value instanceof Integer){return true;}
                if(value instanceof String){
                    if(StringUtils.isEmpty(String.valueOf(value))){
                        return false;
                    }
                    // Integer.parseInt rejects anything beyond the int range, so "3000000000" is
                    // invalid for INT even though it is valid for LONG.
                    try {Integer.parseInt(String.valueOf(value)); return true;}
                    catch (Exception e) {return false;}
                }
                break;
            }

            case DATETIME:
            case DATE:
            case TIME:
            case TIME_WITH_TIMEZONE:
            {
                if(value instanceof Date){return true;}
                if(value instanceof String){
                    if(StringUtils.isEmpty(String.valueOf(value))){
                        return false;
                    }
                    // String dates are accepted or rejected entirely by D.isDateType; no parsing
                    // happens here.
                    return D.isDateType(String.valueOf(value));
                }
                break;
            }
            // Types without a specific rule perform no check.
            default:
                return true;
        }
        return false;
    }

    // 目前EPDM 与 ISCX 气味命名不一致的类型
    public static String epdmToIscxType(String dataType){
        // Only four EPDM names are renamed: integer becomes "int", long becomes "bigint", text and
        // boolean become "varchar", and bigdecimal becomes "decimal". Any other name, and an empty
        // one, comes back unchanged with its original casing.
        if(StringUtils.isEmpty(dataType)){
            return dataType;
        }
        if(dataType.equalsIgnoreCase(INTEGER.name())){
            return "int";
        }

        if(dataType.equalsIgnoreCase(LONG.name())){
            return BIGINT.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase(TEXT.name()) || dataType.equalsIgnoreCase(BOOLEAN.name())){
            return VARCHAR.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase(BIGDECIMAL.name())){
            return DECIMAL.name().toLowerCase(Locale.ENGLISH);
        }

        return dataType;
    }

    /**
     * Renames ISCX type names into EPDM names, always in lowercase. For example, "int8" and
     * "bigint" become "long"; "date", "time" and "timestamp" become "datetime"; "bit", "varbinary"
     * and "string" become "varchar"; "float" and "numeric" become "decimal". The mapping is not
     * the inverse of epdmToIscxType: "text" maps to "varchar" there, and "varchar" passes through
     * unchanged here.
     */
    public static String iscxToEpdmType(String dataType){
        if(StringUtils.isEmpty(dataType)){
            return dataType;
        }
        if(dataType.equalsIgnoreCase("int")){
            return INTEGER.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase(BIGINT.name()) || dataType.equalsIgnoreCase("int8")){
            return LONG.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("time") || dataType.equalsIgnoreCase("timestamp")){
            return DATETIME.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase("bit") || dataType.equalsIgnoreCase("varbinary") || dataType.equalsIgnoreCase(STRING.name())){
            return VARCHAR.name().toLowerCase(Locale.ENGLISH);
        }

        if(dataType.equalsIgnoreCase(FLOAT.name()) || dataType.equalsIgnoreCase("numeric")){
            return DECIMAL.name().toLowerCase(Locale.ENGLISH);
        }


        return dataType;
    }

    public static DataModelFieldDataTypeEnum iscxToEpdmTypeEnum(String dataType) {
        // For example, "int" becomes "integer" and then INTEGER. A name that is neither renamed
        // nor an enum constant yields null.
        return getBy(iscxToEpdmType(dataType));
    }


    public static boolean isNumberType(String name){
        // Unknown names count as non-numeric. FLOAT, DOUBLE, ROWID and all integer and decimal
        // kinds count as numbers, while REAL and BIT do not.
        DataModelFieldDataTypeEnum  typeEnum = getBy(name);
        if(null == typeEnum){
            return false;
        }

        switch (typeEnum){
            case BIGDECIMAL:
            case DECIMAL:
            case NUMERIC:
            case FLOAT:
            case DOUBLE:
            case BIGINT:
            case LONG:
            case ROWID:
            case INTEGER:
            case INT:  case TINYINT: case SMALLINT:
                return true;


            case STRING:
            case TEXT:
            case VARCHAR:
            case BOOLEAN:
            case DATETIME:
            case DATE:
            case TIME:
            case TIME_WITH_TIMEZONE:
            case TIMESTAMP:
            case BINARY:
                case TIMESTAMP_WITH_TIMEZONE:
            // The explicit non-number cases above share the default branch, so any constant not in
            // the first group returns false.
            default:
                return false;

        }
    }

    /**
     * 将字段类型转换为过滤用的数据类型
     */
    public static DataType getFilterDataType(String dataType) {
        // Widens the algo type for filtering. For example, "int" maps to IntegerType and then
        // BigDecimalType, "boolean" becomes StringType, "timestamp" becomes DateType, and "binary"
        // maps to UnknownType and then null. A name getBy does not recognise also returns null.
        DataType type = null;
        DataModelFieldDataTypeEnum fieldtype = DataModelFieldDataTypeEnum.getBy(dataType);
        if(null != fieldtype){
            type = fieldtype.toAlgoDataType();
            if(type == DataType.DoubleType || type == DataType.LongType || type == DataType.IntegerType){type = DataType.BigDecimalType;}
            if(type == DataType.BooleanType){type = DataType.StringType;}
            if(type == DataType.TimestampType){type = DataType.DateType;}
            if(type == DataType.UnknownType){type =null;}
        }
        return type;
    }

    public Object parseObject(String value) {
        Object obj = null;

        // Unlike validity, nothing is caught here. A malformed number string makes the parse call
        // throw its exception to the caller.
        switch (this){
            case BIGDECIMAL:
            case DECIMAL:
            case NUMERIC:{
                obj =  new BigDecimal(value);break;
            }
            case FLOAT: {
                obj =  Float.parseFloat(value); break;
            }
            case DOUBLE: {
                obj =  Double.parseDouble(value); break;
            }
            case BOOLEAN: {
                obj =  D.x(value);break;
            }
            case BIGINT:
            case LONG:
            case ROWID:{
                obj =  Long.parseLong(value);break;
            }case INTEGER:
            case INT:
            case TINYINT:
            case SMALLINT:{
                obj = Integer.parseInt(value);break;
            }
            case DATETIME:
            case DATE:{
                // DATETIME and DATE strings are read with the fixed pattern "yyyy-MM-dd HH:mm:ss";
                // TIME and the timestamp kinds go through D.t instead.
                obj =  D.toDate(value,"yyyy-MM-dd HH:mm:ss"); break;
            }
            case TIME:
            case TIME_WITH_TIMEZONE:
            case TIMESTAMP_WITH_TIMEZONE:
            case TIMESTAMP:{
                obj =  D.t(value);break;
            }
            case NULL:{
                obj =  null;break;
            }
            // String-like and other unmapped types return the input string itself, unconverted.
            default:
                obj = value;
                break;
        }
        return obj;
    }
}
