/*
 * Holds the jump target types as the string values bizmodel and businessdomain, read through
 * getValue.
 */
package kd.epm.epbs.common.enums.model;

public enum  JumpTypeEnum {
    BIZ_MODEL("bizmodel"), BUSS_DOMAIN("businessdomain");

    //跳转类型
    private final String value;

    public String getValue() {
        return value;
    }

    JumpTypeEnum(String value) {
        this.value = value;
    }
}
