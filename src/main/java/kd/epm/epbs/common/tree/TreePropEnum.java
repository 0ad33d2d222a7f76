package kd.epm.epbs.common.tree;

/**
 * Boolean options of a tree packed into one int: each constant owns one bit (1 shifted by its
 * ordinal) and has a default.
 */
public enum TreePropEnum {
    /**
     * 显示根节点
     */
    TREEVIEW_RootVisible(true),
    /**
     * 允许拖拽
     */
    TREEVIEW_DragEnable(false),
    /**
     * 多选
     */
    TREEVIEW_Multi(false),
    /**
     * 只有叶子节点可勾选
     */
    TREENODE_ONLY_LEAF_Checkable(false),
    /**
     * 只有非叶子节点可勾选
     */
    TREENODE_ONLY_NOLEAF_Checkable(false),
    /**
     * 可以选择根节点
     */
    TREENODE_CanSelectRoot(true),
    /**
     * 默认选中根节点
     */
    DEFAULT_SELECT_ROOT(true);

    private final boolean defaultValue;

    TreePropEnum(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    private int bit() {
        return 1 << ordinal();
    }

    /**
     * Whether this option's bit is set in value.
     */
    public boolean computeBoolean(int value) {
        return (value & bit()) != 0;
    }

    /**
     * Sets (flag true) or clears (flag false) the bits of every given option in value and returns
     * the result; value itself is not changed.
     */
    public static int computeValue(int value, boolean flag, TreePropEnum... props) {
        int result = value;
        if (props != null) {
            for (TreePropEnum prop : props) {
                if (flag) {
                    result |= prop.bit();
                } else {
                    result &= ~prop.bit();
                }
            }
        }
        return result;
    }

    /**
     * The bits of all options whose default is true.
     */
    public static int getComputeDefault() {
        int value = 0;
        for (TreePropEnum prop : values()) {
            if (prop.defaultValue) {
                value |= prop.bit();
            }
        }
        return value;
    }
}
