/*
 * Records how an entity relates to a bound model, code "0" for newly added and "1" for shared,
 * each with a multilingual label.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 主体和绑定模型的关联类型
 */
public enum MemberRefTypeEnum {

    ADDNEW("0", new MultiLangEnumBridge("新增","MemberRefTypeEnum_1","epm-epbs-common")),
    SHARE("1", new MultiLangEnumBridge("共享","MemberRefTypeEnum_2","epm-epbs-common"));

    private final String value;

    private final MultiLangEnumBridge name;

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    MemberRefTypeEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Null or unmatched codes return ADDNEW, so a bad code is treated as a newly added member.
     */
    public static MemberRefTypeEnum get(String value) {
        for (MemberRefTypeEnum memberRefTypeEnum : values()) {
            if (memberRefTypeEnum.getValue().equals(value)) {
                return memberRefTypeEnum;
            }
        }
        return ADDNEW;
    }
}
