/*
 * Lists three kinds of model field, coded "1" to "3", each with a multi-language label.
 * getEnumByName resolves a label's description text back to its constant.
 */
package kd.epm.epbs.common.enums.datamodel;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum FieldTypeEnum {

    SYSTEM("1", new MultiLangEnumBridge("系统字段", "FieldTypeEnum_1", "epm-epbs-common")),
    DIMENSION("2", new MultiLangEnumBridge("维度", "FieldTypeEnum_2", "epm-epbs-common")),
    METRIC("3", new MultiLangEnumBridge("度量", "FieldTypeEnum_3", "epm-epbs-common"))
    ;

    private String value;
    private MultiLangEnumBridge name;

    FieldTypeEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name.getDescription();
    }

    /**
     * Matches on the label text from getName rather than the numeric code, and returns null when
     * no label equals the argument. Looking up "2" therefore does not find DIMENSION.
     */
    public static FieldTypeEnum getEnumByName(String name) {
        for(FieldTypeEnum fieldDataTypeEnum : FieldTypeEnum.values()) {
            if(fieldDataTypeEnum.getName().equals(name)) {
                return fieldDataTypeEnum;
            }
        }

        return null;
    }
}
