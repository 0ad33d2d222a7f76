/*
 * Pairs the two constants with a multi-language label and the boolean each one stands for; getName
 * returns the label's description text and isTrue returns the flag fixed at construction.
 */
package kd.epm.epbs.common.enums.datamodel;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum BooleanEnum {
    TRUE(new MultiLangEnumBridge("是", "BooleanEnum_1", "epm-epbs-common"), true),
    FALSE(new MultiLangEnumBridge("否", "BooleanEnum_2", "epm-epbs-common"), false);

    private MultiLangEnumBridge name;
    private boolean value;

    BooleanEnum(MultiLangEnumBridge name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name.getDescription();
    }

    public boolean isTrue() {
        return value;
    }
}
