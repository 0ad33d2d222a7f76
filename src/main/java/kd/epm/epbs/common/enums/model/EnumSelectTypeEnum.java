/*
 * Holds the selector display types, combo as "1" and F7 as "2", read through getType.
 */
package kd.epm.epbs.common.enums.model;

public enum EnumSelectTypeEnum {
    /**
     * 数据选择器枚举arrayCombo  combo
     */
    COMBO("1"), F7("2");

    //显示类型
    private final String type;

    EnumSelectTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
