/*
 * Tells whether model data is stored (code "1") or calculated dynamically (code "3"), each with a
 * multilingual label; getBizModelAggoprtType resolves a stored code back to its constant.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 业务模型存储类型：存储或动态计算
 */
public enum BizModelStorageTypeEnum {

    STORED(new MultiLangEnumBridge("存储", "BizModelStorageTypeEnum_1","epm-epbs-common"),"1"),
    DYNAMIC_CALC(new MultiLangEnumBridge("动态计算", "BizModelStorageTypeEnum_3","epm-epbs-common"),"3")
    ;

    /**
     * 显示名称
     */
    private final MultiLangEnumBridge name;

    public MultiLangEnumBridge getName() {
        return name;
    }

    private BizModelStorageTypeEnum(MultiLangEnumBridge name, String value){
        this.name = name;
        this.value = value;
    }

    /**
     * 对应的取值
     */
    private final String value;

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and matches codes with equals; code "2", any other
     * unmatched value and null all return null, so callers must handle a missing constant.
     */
    public static BizModelStorageTypeEnum getBizModelAggoprtType(String value) {
        for (BizModelStorageTypeEnum bizModelAggoprtType : values()) {
            if (bizModelAggoprtType.getValue().equals(value)) {
                return bizModelAggoprtType;
            }
        }
        return null;
    }


}
