/*
 * Logical connectors, listed in both cases so valueOf accepts either spelling.
 */
package kd.epm.epbs.common.enums.rules;

public enum LogicLinkSymbolEnum {
    // 大写
    AND,OR,

    // 小写
    and,or;
}
