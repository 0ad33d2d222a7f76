/*
 * Exchange rate types, each with a string code and a localized name from its MultiLangEnumBridge.
 * The lookups by code and by name scan values() and return null when nothing matches.
 */
package kd.epm.epbs.common.check;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 汇率类型
 */
public enum ExchangeTypeEnum {
    endrate("1", new MultiLangEnumBridge("期末汇率", "ExchangeTypeEnum_1", "epm-epml-common")),
    avgrate("2", new MultiLangEnumBridge("平均汇率", "ExchangeTypeEnum_2", "epm-epml-common")),
    custom("3", new MultiLangEnumBridge("自定义汇率", "ExchangeTypeEnum_3", "epm-epml-common")),
    isOne("4", new MultiLangEnumBridge("汇率为1", "ExchangeTypeEnum_4", "epm-epml-common")),
    /**
     * unConvert is declared last but has code "0", so codes don't follow declaration order;
     * getByCode("0") returns unConvert.
     */
    unConvert("0", new MultiLangEnumBridge("不折算", "ExchangeTypeEnum_5", "epm-epml-common"));

    private String code;
    private MultiLangEnumBridge bridge;

    public String getName() {
        return bridge.getDescription();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public void setBridge(MultiLangEnumBridge bridge) {
        this.bridge = bridge;
    }

    ExchangeTypeEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    /**
     * The comparison is typeEnum.getCode().equals(code), so a null or unknown code returns null
     * instead of throwing.
     */
    public static ExchangeTypeEnum getByCode(String code) {
        for (ExchangeTypeEnum typeEnum : ExchangeTypeEnum.values()) {
            if (typeEnum.getCode().equals(code)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Compares against the bridge's description text, so the name must match exactly what getName
     * returns.
     */
    public static ExchangeTypeEnum getByName(String name) {
        for (ExchangeTypeEnum typeEnum : ExchangeTypeEnum.values()) {
            if (typeEnum.getName().equals(name)) {
                return typeEnum;
            }
        }
        return null;
    }
}
