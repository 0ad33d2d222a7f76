/*
 * Lists member data types with their stored code and localized name. getByCode looks a type up by
 * code and falls back to DEFAULT, and isDyCalc, in both its static and instance forms, is true for
 * CURRENCY, NUMBER and DEFAULT.
 */
package kd.epm.epbs.common.enums;

/**
 * 成员的数据类型字典类型
 */
public enum MemberDataTypeEnum {

    DEFAULT(new MultiLangEnumBridge("默认", "DataTypeEnum_7", "epm-epbs-common"), "default"),
    CURRENCY(new MultiLangEnumBridge("货币", "DataTypeEnum_6", "epm-epbs-common"), "currency"),
    NUMBER(new MultiLangEnumBridge("数值", "DataTypeEnum_5", "epm-epbs-common"), "number"),
    TXT(new MultiLangEnumBridge("文本", "DataTypeEnum_4", "epm-epbs-common"), "text"),
    DATETP(new MultiLangEnumBridge("日期", "DataTypeEnum_3", "epm-epbs-common"), "date"),
    /**
     * PROPORTION is stored under the code "rate", not under its constant name, so
     * getByCode("rate") is what leads back to it.
     */
    PROPORTION(new MultiLangEnumBridge("比率", "MemberDataTypeEnum_1", "epm-epbs-common"), "rate"),
    ENUMTP(new MultiLangEnumBridge("枚举", "DataTypeEnum_1", "epm-epbs-common"), "enum");

    public final MultiLangEnumBridge name;

    public final String code;

    MemberDataTypeEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }


    public String getCode() {
        return code;
    }

    public String getName() {
        return name.loadKDString();
    }


    /**
     * Calls equals on the constants' codes, so a null or unknown code gives false; only
     * "currency", "number" and "default" give true.
     */
    public static boolean isDyCalc(String code) {
        return CURRENCY.getCode().equals(code) || NUMBER.getCode().equals(code) || DEFAULT.getCode().equals(code);
    }

    public boolean isDyCalc() {
        return CURRENCY == this || NUMBER == this || DEFAULT == this;
    }

    /**
     * Never returns null: an unknown or null code such as "percent" falls back to DEFAULT, which
     * then also passes isDyCalc.
     */
    public static MemberDataTypeEnum getByCode(String code) {
        for (MemberDataTypeEnum value : MemberDataTypeEnum.values()) {
            if (value.getCode().equals(code)) {
                return value;
            }
        }
        return DEFAULT;
    }
}
