/*
 * Lists the exchange-rate types; each holds a lowercase code in fieldNum and a localized display
 * name, and getRateTypeByName resolves a constant from its Java constant name.
 */
package kd.epm.epbs.common.enums;

public enum RateTypeEnum {
    /**
     * 年初_汇率
     */
    BEG_RATE("beginyear", new MultiLangEnumBridge("年初汇率","RateTypeEnum_0","epm-epbs-common")),
    /**
     * 年初_平均汇率
     */
    BEG_AVG_RATE("boyaveragerate", new MultiLangEnumBridge("年初平均汇率","RateTypeEnum_1","epm-epbs-common")),
    /**
     * 年初_自定义汇率
     */
    BEG_CUS_RATE("boyuserdefinedrate", new MultiLangEnumBridge("年初自定义汇率","RateTypeEnum_2","epm-epbs-common")),
    /**
     * 期末_汇率
     */
    END_RATE("periodend", new MultiLangEnumBridge("期末汇率","RateTypeEnum_3","epm-epbs-common")),
    /**
     * 平均汇率
     */
    AVG_RATE("average", new MultiLangEnumBridge("平均汇率","RateTypeEnum_4","epm-epbs-common")),
    /**
     * 自定义汇率
     */
    CUS_RATE("userdefine", new MultiLangEnumBridge("自定义汇率","RateTypeEnum_5","epm-epbs-common"));

    /**
     * 汇率类型值
     */
    private final String fieldNum;
    /**
     * 汇率类型名称
     */
    private final MultiLangEnumBridge fieldName;

    RateTypeEnum(String fieldNum, MultiLangEnumBridge fieldName) {
        this.fieldNum = fieldNum;
        this.fieldName = fieldName;
    }

    public String getFieldNum() {
        return fieldNum;
    }

    public MultiLangEnumBridge getFieldName() {
        return fieldName;
    }

    /**
     * Matches the enum constant name, not fieldNum or the display text: "END_RATE" yields
     * END_RATE, while "periodend" or null yields null.
     */
    public static RateTypeEnum getRateTypeByName(String name) {
        for (RateTypeEnum value : RateTypeEnum.values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
