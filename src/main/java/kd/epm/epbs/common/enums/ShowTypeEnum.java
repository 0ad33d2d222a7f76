/*
 * Each constant holds the lowercase code that F7TreeUtils.nodeShowType compares with a node's
 * show-type string to pick the node text.
 */
package kd.epm.epbs.common.enums;

/**
 * 树节点显示类型：名称、编码、编码加名称
 */
public enum ShowTypeEnum {
    /**
     * 名称
     */
    NAME("name"),
    /**
     * 编码
     */
    NUMBER("number"),
    /**
     * 编码 名称
     */
    NUMNAME("numname");

    private final String value;

    ShowTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
