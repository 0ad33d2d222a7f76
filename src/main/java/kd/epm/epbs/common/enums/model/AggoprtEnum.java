/*
 * Maps the stored string codes of aggregation operations to constants, each carrying a
 * multilingual display label, and getAggport turns a stored code back into a constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 数据集成配置聚合操作枚举类
 */
public enum AggoprtEnum {

    //加
    ADD("1", new MultiLangEnumBridge("加(+)","AggoprtEnum_1","epm-epbs-common")),
    //减-
    SUB("2", new MultiLangEnumBridge("减(-)","AggoprtEnum_2","epm-epbs-common")),
    //忽略~
    SKIP("5", new MultiLangEnumBridge("忽略(~)","AggoprtEnum_3","epm-epbs-common"));

    private final String value;
    private final MultiLangEnumBridge name;

    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    AggoprtEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Each constant's code is compared with equals called on the constant side, so a null or
     * unmatched argument such as "3" finds no match and yields SKIP instead of null.
     */
    public static AggoprtEnum getAggport(String value) {
        for (AggoprtEnum aggportEnum : values()) {
            if (aggportEnum.getValue().equals(value)) {
                return aggportEnum;
            }
        }
        return SKIP;
    }

}
