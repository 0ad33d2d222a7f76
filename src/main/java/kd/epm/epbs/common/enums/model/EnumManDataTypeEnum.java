/*
 * Defines member data types with string indexes "0" to "5", an int code parsed from the index, and
 * a multilingual label. The two lookups differ: getDataTypeEnumByIndex tolerates bad input and
 * defaults to TXT, while valueOfBy lets parse errors escape and defaults to DEFAULT. isDyCalc
 * marks CURRENCY, UNCURRENCY and DEFAULT as dynamically calculable.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum EnumManDataTypeEnum {
    DEFAULT(  new MultiLangEnumBridge("默认","EnumManDataTypeEnum_0","epm-epbs-common"),"0"),
    CURRENCY( new MultiLangEnumBridge("货币","EnumManDataTypeEnum_1","epm-epbs-common"),"1"),
    UNCURRENCY( new MultiLangEnumBridge("数值","EnumManDataTypeEnum_2","epm-epbs-common"),"2"),
    TXT( new MultiLangEnumBridge("文本","EnumManDataTypeEnum_3","epm-epbs-common"),"3"),
    DATETP( new MultiLangEnumBridge("日期","EnumManDataTypeEnum_4","epm-epbs-common"),"4"),
    PROPORTION(new MultiLangEnumBridge("比率","EnumManDataTypeEnum_7","epm-epbs-common"),"5");
    private int code;
    public final String index;
    private MultiLangEnumBridge bridge;
    EnumManDataTypeEnum(MultiLangEnumBridge bridge,String index){
        this.bridge=bridge;
        this.index=index;
        // Storing the parsed code lets the lookups compare numbers, so an index such as "05"
        // resolves to PROPORTION even though its string differs from "5".
        this.code=Integer.parseInt(index);
    }
    public String getName(){
        return bridge.loadKDString();
    }
    public final String getOIndex(){
        return index;
    }
    public int getCode(){
        return this.code;
    }
    /**
     * Any parse failure, such as null or "abc", returns TXT, as does a number with no matching
     * constant such as "9".
     */
    public static EnumManDataTypeEnum getDataTypeEnumByIndex(String index){
        int code;
        try {
            code= Integer.parseInt(index);
        } catch (Exception e) {
            return TXT;
        }
        for(EnumManDataTypeEnum dt:values()){
            if(dt.getCode()==code){
                return dt;
            }
        }
        return TXT;
    }
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric input; a numeric code
     * with no matching constant, for example "9", returns DEFAULT.
     */
    public static EnumManDataTypeEnum valueOfBy(String index){
        int code= Integer.parseInt(index);
        for(EnumManDataTypeEnum dt:values()){
            if(dt.getCode()==code){
                return dt;
            }
        }
        return DEFAULT;
    }

    /**
     * Matches by exact string, so "01" gives false here although getDataTypeEnumByIndex maps it to
     * CURRENCY by number.
     */
    public static boolean isDyCalc(String index){
        return CURRENCY.getOIndex().equals(index)||UNCURRENCY.getOIndex().equals(index)||DEFAULT.getOIndex().equals(index);
    }
    public boolean isDyCalc(){
        return CURRENCY==this||UNCURRENCY==this||DEFAULT==this;
    }
}
