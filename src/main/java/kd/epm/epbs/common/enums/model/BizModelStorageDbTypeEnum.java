/*
 * Tells whether a business model is stored in a multidimensional database (code "1") or a
 * relational database (code "2"), each with a multilingual label.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 业务模型存储位置，为了区分数集表和多维数集类型
 */
public enum BizModelStorageDbTypeEnum {

    MULTI_CUBE(new MultiLangEnumBridge("多维数据库", "BizModelStorageDbEnum_2","epm-epbs-common"),"1"),
    RELATION(new MultiLangEnumBridge("关系数据库", "BizModelStorageDbEnum_1","epm-epbs-common"),"2")
    ;

    /**
     * 显示名称
     */
    private final MultiLangEnumBridge name;

    public MultiLangEnumBridge getName() {
        return name;
    }

    /**
     * The value field is declared below this constructor, which Java permits because the final
     * field is assigned here whatever its position in the class.
     */
    private BizModelStorageDbTypeEnum(MultiLangEnumBridge name, String value){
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

}
