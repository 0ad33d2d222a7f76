/*
 * Storage modes with string codes "0" to "4", which Jackson writes out through @JsonValue. getEnum
 * maps a code back to its mode and defaults to variable.
 */
package kd.epm.epbs.common.enums.epdm;

import com.fasterxml.jackson.annotation.JsonValue;

public enum StorageTypeEnum {
    variable("0"),
    fullTable("1"),
    overwrite("2"),
    merge("3"),
    replace("4");
    private String value;

    private StorageTypeEnum (String v) {
        value = v;
    }

    @JsonValue
    public String getCode() {
        return value;
    }

    /**
     * e.getCode() is the receiver, so a null code throws nothing and simply yields variable.
     */
    public static StorageTypeEnum getEnum(String code) {
        // 定义一个循环，遍历枚举类的所有值
        for (StorageTypeEnum e : StorageTypeEnum.values()) {
            // 判断枚举值的编码是否与目标编码相同
            if (e.getCode().equals(code)) {
                // 返回枚举值
                return e;
            }
        }
        // 如果没有找到，返回variable
        return variable;
    }
}
