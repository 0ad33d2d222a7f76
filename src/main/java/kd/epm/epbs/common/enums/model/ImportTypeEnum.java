/*
 * Identifies what an import targets, dimension with code "1" or base data with code "2", each with
 * a multilingual label; getImportType resolves a code passed from the front end.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum ImportTypeEnum {

    DIMENSION("1", new MultiLangEnumBridge("维度", "ImportTypeEnum_1", "epm-epbs-common")),

    BASEDATA("2", new MultiLangEnumBridge("基础资料", "ImportTypeEnum_2", "epm-epbs-common"));

    private final String value;

    private final MultiLangEnumBridge name;


    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getValue() {
        return value;
    }


    ImportTypeEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    //根据前端传参得到相应的枚举类
    public static ImportTypeEnum getImportType(String value) {
        // Null or unmatched codes fall through the loop to DIMENSION, so callers do not receive
        // null.
        for (ImportTypeEnum importTypeEnum : values()) {
            if (importTypeEnum.getValue().equals(value)) {
                return importTypeEnum;
            }
        }
        return DIMENSION; //默认维度
    }

}
