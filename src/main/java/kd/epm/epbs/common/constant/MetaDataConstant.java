package kd.epm.epbs.common.constant;

/**
 * 元数据常量类
 */
public class MetaDataConstant {
    /**
     * 确定按钮
     */
    public static final String BTN_OK = "btnok";
    /**
     * 取消按钮
     */
    public static final String BTN_CANCEL = "btncancel";

    /**
     * 左树组织维度树
     */
    public static final String TREEVIEWAP = "treeviewap";

    /**
     * 树型分录
     */
    public static final String TREE_ENTRYENTITY = "treeentryentity";

    /**
     * 分录页签（树形列表），根据是否加载树形维度，切换成普通分录/树形分录
     */
    public static final String ENTRYENTITY = "entryentity";

    /**
     * 表格控件
     */
    public static final String BILLLISTAP = "billlistap";

    /**
     * 模型
     */
    public static final String MODEL = "model";
    /**
     * 基础资料
     */
    public static final String DOMAIN = "domain";
}
