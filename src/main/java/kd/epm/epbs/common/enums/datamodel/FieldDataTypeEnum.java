/*
 * Lists seven field data types, each with a lowercase type code and a multi-language label.
 * getValue gives the code and getName gives the label's description text. getEnumByName maps that
 * label text back to its constant.
 */
package kd.epm.epbs.common.enums.datamodel;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum FieldDataTypeEnum {
    VARCHAR("varchar", new MultiLangEnumBridge("varchar：字符", "FieldDataTypeEnum_1", "epm-epbs-common")),
    INTEGER("integer", new MultiLangEnumBridge("integer：整数", "FieldDataTypeEnum_2", "epm-epbs-common")),
    LONG("long", new MultiLangEnumBridge("long：长整数", "FieldDataTypeEnum_3", "epm-epbs-common")),

    DECIMAL("decimal", new MultiLangEnumBridge("decimal：数值", "FieldDataTypeEnum_4", "epm-epbs-common")),
    DATETIME("datetime", new MultiLangEnumBridge("datetime：日期时间", "FieldDataTypeEnum_5", "epm-epbs-common")),
    TEXT("text", new MultiLangEnumBridge("text：大文本", "FieldDataTypeEnum_6", "epm-epbs-common")),

    BOOLEAN("boolean", new MultiLangEnumBridge("boolean：布尔", "FieldDataTypeEnum_7", "epm-epbs-common"))
    ;

    private String value;
    private MultiLangEnumBridge name;

    FieldDataTypeEnum(String value, MultiLangEnumBridge name) {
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
     * Looks up by the getName label text, not by the getValue code. A code such as "varchar"
     * matches only if it equals some label text exactly. Constants are scanned in declaration
     * order, so the first match wins, and null is returned when nothing matches.
     */
    public static FieldDataTypeEnum getEnumByName(String name) {
        for(FieldDataTypeEnum fieldDataTypeEnum : FieldDataTypeEnum.values()) {
            if(fieldDataTypeEnum.getName().equals(name)) {
                return fieldDataTypeEnum;
            }
        }

        return null;
    }
}
