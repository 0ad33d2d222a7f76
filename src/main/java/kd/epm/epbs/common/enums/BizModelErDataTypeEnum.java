/*
 * Maps business-model data-type codes ("1" to "6", "1004", "1005") to a multilingual label and a
 * DbFieldDateTypeEnum storage type, and from there to default values and OLAP data types. Lookups
 * by code or by storage-type number scan values() in declaration order and fall back to STRING
 * when nothing matches, so unknown or null input never yields null. The instance predicates sort
 * the constants into digital, date and string families.
 */
package kd.epm.epbs.common.enums;

import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.model.bean.OlapDataTypesConstant;

/**
 * 数据类型映射，数据库数据类型，-》 程序数据类型
 */

public enum BizModelErDataTypeEnum {
    /**
     * NUMBER, CURRENCY and RATIO all share DbFieldDateTypeEnum.DECIMAL, so a reverse lookup by
     * storage type cannot tell them apart and returns whichever comes first in this order.
     */
    NUMBER(new MultiLangEnumBridge("数值", "BizModelErTypeEnum_8", "epm-epbs-common"),"1" , DbFieldDateTypeEnum.DECIMAL),
    STRING(new MultiLangEnumBridge("文本", "BizModelErTypeEnum_2", "epm-epbs-common"), "2", DbFieldDateTypeEnum.VARCHAR),
    DATETIME(new MultiLangEnumBridge("日期", "BizModelErTypeEnum_3", "epm-epbs-common"), "3" ,DbFieldDateTypeEnum.DATETIME),
    CURRENCY(new MultiLangEnumBridge("货币", "BizModelErTypeEnum_6", "epm-epbs-common"), "4", DbFieldDateTypeEnum.DECIMAL),
    RATIO(new MultiLangEnumBridge( "比率","BizModelErDataTypeEnum_1", "epm-epbs-common"), "5", DbFieldDateTypeEnum.DECIMAL),
    ENUMTP(new MultiLangEnumBridge( "枚举", "BizModelErTypeEnum_9","epm-epbs-common"), "6", DbFieldDateTypeEnum.VARCHAR),
    INTEGER(new MultiLangEnumBridge("整数", "BizModelErTypeEnum_4","epm-epbs-common"),"1004", DbFieldDateTypeEnum.INTEGER),
    LONG(new MultiLangEnumBridge("长整数", "BizModelErTypeEnum_5","epm-epbs-common"),"1005", DbFieldDateTypeEnum.LONG)
    ;

    private final String code;
    private final DbFieldDateTypeEnum dbFieldDateTypeEnum;

    private final MultiLangEnumBridge desc;

    public String getCode() {
        return code;
    }

    public DbFieldDateTypeEnum getDbFieldDateTypeEnum() {
        return dbFieldDateTypeEnum;
    }

    public String getDbFieldDateTypeNumber() {
        return dbFieldDateTypeEnum.getNumber();
    }

    public MultiLangEnumBridge  getDesc() {
        return desc;
    }

    /**
     * Delegates to the storage type, so DATETIME yields null, the three decimal types yield
     * BigDecimal.ZERO, STRING and ENUMTP yield a single space, INTEGER yields 0 and LONG yields
     * 0L.
     */
    public Object getDefValue(){
        return this.getDbFieldDateTypeEnum().getDefValue();
    }

    BizModelErDataTypeEnum(MultiLangEnumBridge desc, String code, DbFieldDateTypeEnum dbFieldDateTypeEnum) {
        this.code = code;
        this.dbFieldDateTypeEnum = dbFieldDateTypeEnum;
        this.desc = desc;
    }


    /**
     * Matches the code exactly and case-sensitively; a null or unknown code returns STRING rather
     * than null, e.g. "1004" gives INTEGER while "7" gives STRING.
     */
    public static BizModelErDataTypeEnum getBizModelErTypeEnum(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum.getCode().equals(code)) {
                return typeEnum;
            }
        }
        return STRING;
    }

    /**
     * Only NUMBER ("1") and CURRENCY ("4") can return true: RATIO ("5") is excluded explicitly
     * although it is also DECIMAL, and any other or null code returns false.
     */
    public static Boolean isDecimalNoRatio(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum != RATIO && typeEnum.getCode()
                    .equals(code) && typeEnum.getDbFieldDateTypeEnum() == DbFieldDateTypeEnum.DECIMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isDecimalNoRatio, RATIO counts here, so "1", "4" and "5" return true.
     */
    public static Boolean isDecimal(String code) {
        for (BizModelErDataTypeEnum typeEnum : BizModelErDataTypeEnum.values()) {
            if (typeEnum.getDbFieldDateTypeEnum() == DbFieldDateTypeEnum.DECIMAL && typeEnum.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public Boolean isDecimal() {
        return this.dbFieldDateTypeEnum == DbFieldDateTypeEnum.DECIMAL;
    }


    /**
     * Compares by code string, so a null argument simply returns false.
     */
    public static Boolean isNumberOrCurrency(String dateType){
        return BizModelErDataTypeEnum.NUMBER.getCode().equals(dateType) ||  BizModelErDataTypeEnum.CURRENCY.getCode().equals(dateType) ;
    }

    public Boolean isNumberOrCurrency(){
        return BizModelErDataTypeEnum.NUMBER == this ||  BizModelErDataTypeEnum.CURRENCY == this;
    }

    /**
     * 枚举与业务数据类型的转换
     */
    public static BizModelErDataTypeEnum getByDataTypeEnum(EnumManDataTypeEnum enumManDataTypeEnum) {
        // DEFAULT and CURRENCY both map to CURRENCY; any value not tested below, including null,
        // falls through to STRING.
        if (enumManDataTypeEnum == EnumManDataTypeEnum.DEFAULT ||
        enumManDataTypeEnum == EnumManDataTypeEnum.CURRENCY){
            return CURRENCY ;
        }
        if (enumManDataTypeEnum == EnumManDataTypeEnum.UNCURRENCY){
            return NUMBER ;
        }
        if (enumManDataTypeEnum == EnumManDataTypeEnum.DATETP){
            return DATETIME ;
        }
        if (enumManDataTypeEnum == EnumManDataTypeEnum.PROPORTION){
            return RATIO ;
        }
        return STRING ;
    }

    /**
     * INTEGER and LONG count as digital here even though isDecimal is false for them.
     */
    public boolean isDigital(){
        return NUMBER == this
                || CURRENCY == this
                || RATIO == this
                || INTEGER == this
                || LONG == this;
    }
    public boolean isDate(){
        return DATETIME == this;
    }

    public boolean isString(){
        return STRING == this  || ENUMTP == this ;
    }

    /**
     * 找到映射的数据类型
     */
    public static BizModelErDataTypeEnum getByDbFieldDateTypeEnum(String dbFieldDateTypeEnum) {
        // First match in declaration order wins, so "decimal" returns NUMBER, never CURRENCY or
        // RATIO; numbers that no constant uses, such as "bigdecimal" or "text", and null all
        // return STRING.
        for (BizModelErDataTypeEnum bizModelErDataTypeEnum : BizModelErDataTypeEnum.values()) {
            if (bizModelErDataTypeEnum.getDbFieldDateTypeNumber().equals(dbFieldDateTypeEnum)) {
                return bizModelErDataTypeEnum;
            }
        }
        return STRING;
    }

    /**
     * 为了配合数据库的类型，将原始类型转为数据库类型
     */
    public DbFieldDateTypeEnum getRealDbFieldDateTypeEnum(){
        // 数值、货币和比率是decimal 类型
        if ( this.isDecimal() ) {
            // Every DECIMAL-backed type is widened to BIGDECIMAL; the other types keep their own
            // storage type unchanged.
            return DbFieldDateTypeEnum.BIGDECIMAL ;
        }
        return this.getDbFieldDateTypeEnum() ;
    }

    /**
     * 转为olap 的 数据类型
     */
    public OlapDataTypes getOlapDataType(){
        // The three decimal types share one big-decimal OLAP type, and DATETIME is carried as a
        // string rather than as a date type.
        if ( this == NUMBER){
            return OlapDataTypesConstant.bigDecimalEnum ;
        }
        if ( this == STRING){
            return OlapDataTypes.string ;
        }
        if ( this == DATETIME){
            return OlapDataTypes.string ;
        }
        if ( this == CURRENCY){
            return OlapDataTypesConstant.bigDecimalEnum ;
        }
        if ( this == RATIO){
            return OlapDataTypesConstant.bigDecimalEnum ;
        }
        if ( this == ENUMTP){
            return OlapDataTypes.string ;
        }
        if ( this == INTEGER){
            return OlapDataTypes.int32 ;
        }
        if ( this == LONG){
            return OlapDataTypes.int64 ;
        }
       return OlapDataTypes.string ;

    }

}
