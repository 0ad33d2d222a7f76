/*
 * Holds the display settings for a TreeView: how node text is shown, which node gets focus, how
 * many levels open, the root label, two plain flags and a map of custom parameters. All boolean
 * tree options are packed into the single int treePropBit. The isXxx getters read them back
 * through TreePropEnum, and addTreeBooleanProp rewrites that int. The class is Serializable, so
 * any value placed in customParams must also be serializable for the context to serialize.
 */
package kd.epm.epbs.common.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.ShowTypeEnum;

/**
 * 此类是TreeView控件属性封装类
 */
public class TreeContext implements Serializable {
    private static final long serialVersionUID = 7619802398302553027L;

    /**
     * Nodes are shown by name unless a caller changes it.
     */
    private ShowTypeEnum showTypeEnum = ShowTypeEnum.NAME;

    /**
     * 聚焦节点Id
     */
    private String focusTreeId;
    /**
     * 展开层级
     */
    private int openLevel = 1;
    /**
     * Starts from TreeBuilderUtils.DEFAULT_TREE_PROP_VALUE, so every option not set through
     * addTreeBooleanProp keeps the value it has there.
     */
    private int treePropBit = TreeBuilderUtils.DEFAULT_TREE_PROP_VALUE;

    /**
     * setCustomParams replaces this map itself. After that, getCustomParam and setCustomParam work
     * on the caller's map and need it to be non-null.
     */
    private Map<String, Object> customParams = new HashMap<>(16);

    public Map<String, Object> getCustomParams() {
        // Returns the live map, so changes made through it change this context.
        return customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    /**
     * 根节点名称
     */
    private String rootName;

    public TreeContext() {
    }

    public TreeContext(String focusTreeId) {
        this.focusTreeId = focusTreeId;
    }

    /**
     * 是否展示根节点
     */
    protected boolean isShowRoot() {
        return TreePropEnum.TREEVIEW_RootVisible.computeBoolean(this.treePropBit);
    }

    public boolean isDragEnable() {
        return TreePropEnum.TREEVIEW_DragEnable.computeBoolean(this.treePropBit);
    }

    public boolean isMulti() {
        return TreePropEnum.TREEVIEW_Multi.computeBoolean(this.treePropBit);
    }

    public void addTreeBooleanProp(boolean flag, TreePropEnum... props) {
        // Applies the same flag to every listed prop in one pass through
        // TreePropEnum.computeValue. The getters in this class read those props back from the same
        // int.
        this.treePropBit = TreePropEnum.computeValue(treePropBit, flag, props);
    }

    /**
     * 是否只能够叶子节点可以前端勾选
     */
    public boolean isOnlyLeafCheckAble() {
        return TreePropEnum.TREENODE_ONLY_LEAF_Checkable.computeBoolean(this.treePropBit);
    }

    /**
     * 默认选中根节点
     */
    public boolean isDefaultSelectRoot() {
        return TreePropEnum.DEFAULT_SELECT_ROOT.computeBoolean(this.treePropBit);
    }

    /**
     * 是否只能够非叶子节点可以勾选
     */
    public boolean isOnlyNoLeafCheckAble() {
        return TreePropEnum.TREENODE_ONLY_NOLEAF_Checkable.computeBoolean(this.treePropBit);
    }

    /**
     * 是否可以选择根节点
     */
    public boolean isCanSelectRoot() {
        return TreePropEnum.TREENODE_CanSelectRoot.computeBoolean(this.treePropBit);
    }


    public ShowTypeEnum getShowTypeEnum() {
        return showTypeEnum;
    }

    public void setShowTypeEnum(ShowTypeEnum showTypeEnum) {
        this.showTypeEnum = showTypeEnum;
    }

    public String getFocusTreeId() {
        return focusTreeId;
    }

    public void setFocusTreeId(String focusTreeId) {
        this.focusTreeId = focusTreeId;
    }

    public int getOpenLevel() {
        return openLevel;
    }

    public void setOpenLevel(int openLevel) {
        // Stored as given, with no range check.
        this.openLevel = openLevel;
    }

    public String getRootName() {
        if (rootName == null) {
            // Only a null rootName falls back to the localized default text loaded under resource
            // key TreeContext_1. An empty string is returned as it is.
            return ResManager.loadKDString("全部","TreeContext_1", "epm-epbs-common");
        }
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    /**
     * Defaults to false and is only stored and returned here.
     */
    private boolean multiRoot = false;

    public boolean isMultiRoot() {
        return multiRoot;
    }

    public void setMultiRoot(boolean multiRoot) {
        this.multiRoot = multiRoot;
    }

    /**
     * Defaults to false and is only stored and returned here.
     */
    private boolean clickFirstChild = false;

    public boolean isClickFirstChild() {
        return clickFirstChild;
    }

    public void setClickFirstChild(boolean clickFirstChild) {
        this.clickFirstChild = clickFirstChild;
    }

}
