/*
 * Lists the log types, each with a string code and a flag saying whether the type is shown. The
 * code is what JSON serialization, toString and getEnumFromValue all use.
 */
package kd.epm.epbs.common.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志类型（1=规则/公式调试；2=任务；3=模板；4=合并计算；5=取数参数；）
 */
public enum RuleLogTypeEnum {
    RULE_DEBUG("1", true), TASK("2", true), TEMPLATE("3", true), MERGE("4", true), TASK_PARAM("5", false);

    @JsonValue
    private final String value;

    /**
     * 是否展示该类型，如 取数参数不展示
     */
    private boolean isShow;


    RuleLogTypeEnum(String value, boolean isShow) {
        this.value = value;
        this.isShow = isShow;
    }

    public String getValue() {
        return value;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Returns null for an unknown or null code.
     */
    public static RuleLogTypeEnum getEnumFromValue(String value) {
        for (RuleLogTypeEnum e : RuleLogTypeEnum.values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }


    /**
     * Collects the codes of shown types in declaration order, giving "1", "2", "3", "4";
     * TASK_PARAM is left out.
     */
    public static List<String> getShowValueList() {
        List<String> list = new ArrayList<>();
        for (RuleLogTypeEnum e : RuleLogTypeEnum.values()) {
            if (e.isShow) {
                list.add(e.value);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return value;
    }
}
