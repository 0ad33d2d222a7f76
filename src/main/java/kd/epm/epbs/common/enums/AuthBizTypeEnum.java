/*
 * Maps three authorization kinds to the string codes "0", "1" and "2", read through getBizType.
 */
package kd.epm.epbs.common.enums;

public enum AuthBizTypeEnum {

    DIM("0"),

    BIZ("1"),

    REF_MODEL("2")
    ;

    private String bizType;

    AuthBizTypeEnum(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
