/*
 * Lists four field groupings, each with a short code ("Title", "Line", "IT", "Other") and a
 * multi-language label. getEnumByName turns a label's description text back into its constant.
 */
package kd.epm.epbs.common.enums.datamodel;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum FieldLabelEnum {
    TITLE("Title", new MultiLangEnumBridge("凭证头", "FieldLabelEnum_1", "epm-epbs-common")),
    LINE("Line", new MultiLangEnumBridge("凭证行", "FieldLabelEnum_2", "epm-epbs-common")),
    IT("IT", new MultiLangEnumBridge("IT 审计字段", "FieldLabelEnum_3", "epm-epbs-common")),
    OTHER("Other", new MultiLangEnumBridge("其它", "FieldLabelEnum_4", "epm-epbs-common"))
    ;

    private String value;
    private MultiLangEnumBridge name;

    FieldLabelEnum(String value, MultiLangEnumBridge name) {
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
     * Compares the argument with each constant's getName text, not with its code. It returns the
     * first equal one, or null if none is equal, so passing a code like "Line" finds nothing
     * unless a label's text is identical.
     */
    public static FieldLabelEnum getEnumByName(String name) {
        for(FieldLabelEnum fieldDataTypeEnum : FieldLabelEnum.values()) {
            if(fieldDataTypeEnum.getName().equals(name)) {
                return fieldDataTypeEnum;
            }
        }

        return null;
    }
}
