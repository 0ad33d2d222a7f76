/*
 * Builds and lazily extends a TreeView for a member selector. buildTree gets a root from getRoot
 * and caches it in the page cache under getCacheTreeKey. It then redraws the view and expands,
 * focuses and clicks the node from getFocusNode, with afterBuilderTree as the last step.
 * stepLoadTree later reads the cached root back, loads children only for requested nodes whose
 * child list is empty, checks the children a subclass reports as selected, and writes the root
 * back to the cache. Selection and permission data are fetched on first use and kept in instance
 * fields, so one builder instance carries that state across calls.
 */
package kd.epm.epbs.common.member.f7.tree;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeQueryListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.member.f7.SelectedData;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.TreeNodeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 基类
 */

public abstract class BaseTreeBuilder {

    public static final Log log = LogFactory.getLog(BaseTreeBuilder.class);

    /**
     * Marker key: a node data map that contains it makes hasVerifyPermission return false.
     */
    public static final String DEFAULT_CANT_CHECK_PERM = "cp";

    /**
     * Defaults to true, but buildTree reads isShowRoot(), so a subclass that overrides the getter
     * decides root visibility whatever this field holds.
     */
    private boolean showRoot = true;

    public void setShowRoot(boolean showRoot) {
        this.showRoot = showRoot;
    }

    public boolean isShowRoot() {
        return showRoot;
    }

    /**
     * Extra ids that checkHasSelect treats as selected alongside the parameter's selected map;
     * null means no extra ids.
     */
    private Set<String> showSelectedIds = null;

    public void setShowSelectedIds(Set<String> showSelectedIds) {
        this.showSelectedIds = showSelectedIds;
    }

    public Set<String> getShowSelectedIds() {
        return showSelectedIds;
    }

    /**
     * Nodes that subclasses record as already selected while building; kept in insertion order and
     * excluded from Jackson serialization.
     */
    @JsonIgnore
    private List<TreeNode> selected = Lists.newLinkedList();

    @JsonIgnore
    protected List<TreeNode> getSelected() {
        return selected;
    }


    /**
     * Passes the selected list through the same TreeNodeUtils.getBaseClone conversion applied to
     * every node handed to focusNode or checkNodesWithoutChild.
     */
    protected List<TreeNode> getSelectedClone() {
        return TreeNodeUtils.getBaseClone(this.getSelected());
    }

    //region 注册事件

    public static void registerNodeListener(@NotNull final TreeView treeView,
                                            @NotNull final TreeNodeClickListener listener) {
        treeView.addTreeNodeClickListener(listener);
    }

    /***
     * 注册节点复选框选中事件
     * @param treeView
     * @param listener
     */
    public static void registerNodeCheckListener(@NotNull final TreeView treeView,
                                                 @NotNull final TreeNodeCheckListener listener) {
        treeView.addTreeNodeCheckListener(listener);
    }

    /**
     * 搜索事件
     *
     * @param treeView
     * @param listener
     */
    public static void registerQueryListener(@NotNull final TreeView treeView,
                                             @NotNull final TreeNodeQueryListener listener) {
        treeView.addTreeNodeQueryListener(listener);
    }
    //endregion


    /**
     * 获取参数对象
     *
     * @return
     */
    abstract AbstractMemberF7Parameter getF7Parameter();

    /**
     * 建立节点之间的父子关系，返回没有父节点的节点
     *
     * @param nodeMap
     * @return
     */
    protected List<TreeNode> buildNodesParent(final Map<String, TreeNode> nodeMap) {
        // A node whose parent id is not a key in the map becomes a top-level result, even if that
        // parent exists elsewhere. Example: {a (parent "root"), b (parent a)} puts b under a and
        // returns [a]. Order follows the map's iteration order.
        List<TreeNode> nodes = new ArrayList<>(10);
        nodeMap.values().forEach(o -> {
            TreeNode parentNode = nodeMap.get(o.getParentid());
            if (parentNode != null) {
                parentNode.addChild(o);
            } else {
                nodes.add(o);
            }
        });
        return nodes;
    }

    private boolean loadSelected = false;

    private Map<String, SelectedData> _selectedMemberMap = null;

    /**
     * 检查当前数据是否被选中
     *
     * @param pk
     * @return
     */
    protected boolean checkHasSelect(@NotNull final String pk) {
        //只在functionType为1时关联已选数据，否则返回false
        if (getF7Parameter().getFunctionType() == 1) {
            // The parameter's selected map is fetched once per builder, so later changes to it are
            // not seen. When the function type is not 1 it is never fetched.
            if (!loadSelected) {
                _selectedMemberMap = getF7Parameter().getSelectedMemberMap();
                loadSelected = true;
            }
            // The id counts as selected if either source holds it; a null source is simply
            // skipped.
            return (_selectedMemberMap != null && _selectedMemberMap.containsKey(pk)) ||
                    (getShowSelectedIds() != null && getShowSelectedIds().contains(pk));
        }
        return false;
    }

    /**
     * 构建树结构
     *
     * @param treeView
     * @param pageCache
     * @return 返回根节点
     */
    public TreeNode buildTree(@NotNull final TreeView treeView,
                              @NotNull final IPageCache pageCache) {
        return buildTree(treeView, pageCache, null);
    }

    /**
     * 构建树结构
     *
     * @param treeView
     * @param pageCache
     * @return 返回根节点
     */
    public TreeNode buildTree(@NotNull final TreeView treeView,
                              @NotNull final IPageCache pageCache, final Set<String> selectNodeIds) {
        log.info("begin-buildTree");
        // A null or empty set leaves any ids stored by an earlier call in place.
        if (selectNodeIds != null && !selectNodeIds.isEmpty()) {
            this.setShowSelectedIds(selectNodeIds);
        }
        final TreeNode root;
        // The root is cached before the view is rebuilt so that stepLoadTree and
        // getRootNodeFromCache can find it under the same key.
        try {
            /* -----------创建根节点 -------------*/
            root = this.getRoot(pageCache);
            /*------------缓存-------------*/
            this.cacheNode(pageCache, this.getCacheTreeKey(), root);
            /*------------构建tree---------------------*/
            treeView.deleteAllNodes();
            // 设置根节点是否显示
            treeView.setRootVisible(this.isShowRoot());
            //添加根节点
            treeView.addNode(root);
            // By default this is the root. It is expanded, focused and then clicked through
            // nodeClick, and only after that is afterBuilderTree run.
            TreeNode node = this.getFocusNode(root);
            treeView.expand(node.getId());
            //聚焦首节点
            treeView.focusNode(TreeNodeUtils.getBaseClone(node));
            //选中首节点
            this.nodeClick(treeView, node);
            //构建之后，设置默认选择数据
            this.afterBuilderTree(treeView);
        } finally {
            // The finally block only logs; any exception from the steps above propagates and no
            // root is returned.
            log.info("end-buildTree");
        }
        return root;
    }

    protected TreeNode getFocusNode(final TreeNode root) {
        return root;
    }

    protected void nodeClick(final TreeView treeView, final TreeNode node) {
        // Fires the view's click for this node, passing its parent id before its own id.
        treeView.treeNodeClick(node.getParentid(), node.getId());
    }

    /**
     * 设置树节点缓存Key
     *
     * @return
     */
    protected abstract String getCacheTreeKey();

    /**
     * 支持同一个页面多个树情况, 这里用来区分缓存
     */
    private String treeKey = null;

    /**
     * 支持同一个页面多个树情况, 这里用来区分缓存
     * @param treeKey
     * @return
     */
    public BaseTreeBuilder setTreeKey(String treeKey){
        // Returns this for chaining. BaseVarTreeBuilder appends a non-empty key to its cache key
        // so that several trees on one page keep separate cache entries.
        this.treeKey = treeKey;
        return this;
    }

    /**
     * 获取编码如果存在多个树情况，是否末尾添加唯一编码，区分
     *
     * @return
     */
    public String getTreeKey() {
        return treeKey;
    }


    /**
     * 获取根节点数据
     * 子类实现，父类会将这个节点缓存，所以一定要创建一个
     *
     * @param pageCache
     * @return
     */
    protected TreeNode getRoot(@NotNull final IPageCache pageCache) {
        //创建根节点
        return this.createNode("", "root", "root");
    }

    /**
     * 创建节点信息
     */
    protected TreeNode createNode(final String parentId, final String id, final String text) {
        // Central factory used by getRoot; subclasses can override it to change how every node is
        // built.
        return new TreeNode(parentId, id, text);
    }

    /**
     * 缓存tree，下次可以动态创建子树
     *
     * @param pageCache
     * @param cacheKey
     * @return
     */
    protected void cacheNode(final @NotNull IPageCache pageCache,
                             final String cacheKey,
                             final TreeNode root) {
        // getRootNodeFromCache reads back with getCacheTreeKey, so a subclass must return the same
        // key on both calls for the lookup to hit.
        F7TreeUtils.cacheTreeNodeData(pageCache, cacheKey, root);
    }

    public TreeNode getRootNodeFromCache(final @NotNull IPageCache pageCache){
        return F7TreeUtils.getCacheTreeNodeData(pageCache, this.getCacheTreeKey());
    }


    /**
     * 构建后，一些扩展处理
     *
     * @param treeView
     */
    protected void afterBuilderTree(@NotNull final TreeView treeView) {
    }



    /**
     * Expands the given nodes on demand using the tree cached under cacheKey, which must match the
     * key used when buildTree cached it.
     */
    public void stepLoadTree(@NotNull final TreeView treeView,
                             @NotNull final List<String> nodeIds,
                             @NotNull final String cacheKey,
                             final String focusNodeId,
                             final Set<String> selectNodeIds,
                             @NotNull final IPageCache pageCache) throws Exception {
        log.info("begin-stopLoad-tree");
        // A missing cache entry raises KDBizException before the view or the selected ids are
        // touched.
        TreeNode root = F7TreeUtils.getCacheTreeNodeData(pageCache, cacheKey);
        if (root == null) {
            throw new KDBizException(ResManager.loadKDString("树节点数据缓存加载为空。", "BaseTreeBuilder_1", "epm-epbs-common"));
        }
        if (selectNodeIds != null && !selectNodeIds.isEmpty()) {
            this.setShowSelectedIds(selectNodeIds);
        }
        List<TreeNode> checkedNodes = new ArrayList<>();
        try {
            for (String _nodeId : nodeIds) {
                // Ids not found in the cached tree are skipped. A non-null but empty child list
                // means the node has not been loaded yet, while a null list means it was already
                // found to be a leaf.
                TreeNode node = root.getTreeNode(_nodeId);
                //节点存在，并且子节点是空列表（尚未加载）时处理
                if (node != null && node.getChildren() != null && node.getChildren().isEmpty()) {
                    //加载这个节点的数据
                    List<TreeNode> _children = this.getChildrenNode(node, root);
                    // Setting children to null marks the node as a leaf, so later calls skip it
                    // instead of querying again, and updateNode makes the view reflect that.
                    if (CollectionUtils.isEmpty(_children)) {
                        //为了下次不在查询，设置一下，没有子节点
                        node.setChildren(null);
                        treeView.updateNode(node);
                    } else {
                        //数据加载到页面
                        node.addChildren(_children);
                        treeView.addNodes(_children);
                    }
                    //selected||checks
                    List<TreeNode> _checked = this.getCheckedChildrenNode(_children);
                    if (CollectionUtils.isNotEmpty(_checked)) {
                        checkedNodes.addAll(_checked);
                    }
                }
            }
            // Checked nodes from all requested ids are gathered and sent to the view in a single
            // call.
            if (CollectionUtils.isNotEmpty(checkedNodes)) {
                treeView.checkNodesWithoutChild(TreeNodeUtils.getBaseClone(checkedNodes));
            }
            //修改缓存中的值
            F7TreeUtils.cacheTreeNodeData(pageCache, cacheKey, root);
            // Focus moves only when an id is given and that node exists in the cached tree.
            if (focusNodeId != null) {
                TreeNode focusNode = root.getTreeNode(focusNodeId);
                if (focusNode != null) {
                    //聚焦节点
                    treeView.focusNode(TreeNodeUtils.getBaseClone(focusNode));
                }
            }
        } finally {
            log.info("end-stopLoad-tree");
        }
    }

    /**
     * 获取子节点
     *
     * @param parent
     * @param root
     * @return
     */
    protected abstract List<TreeNode> getChildrenNode(final TreeNode parent, final TreeNode root);

    /**
     * 获取所有选择子节点
     *
     * @param children 子节点
     * @return
     */
    protected List<TreeNode> getCheckedChildrenNode(final List<TreeNode> children) {
        // The default reports no checked children; subclasses override it to preselect loaded
        // nodes.
        return null;
    }

    protected boolean hasVerifyPermission(@NotNull final Map<String, Object> nodeData) {
        // Permission is verified for a node unless its data map carries the
        // DEFAULT_CANT_CHECK_PERM key.
        return !nodeData.containsKey(DEFAULT_CANT_CHECK_PERM);
    }

    /**
     * 标示权限是否尚未加载
     */
    private boolean unLoadPermission = true;
    private Set<Long> permissions = null;//权限数据

    /**
     * The permission set is loaded once, on the first check. A null set allows every member.
     * Example: with the set {5}, member 5 passes and member 7 fails.
     */
    protected boolean verifyPermission(@NotNull final Long memberId) {
        if (isVerifyPermission()) {
            if (unLoadPermission) {
                permissions = loadPermission();
                unLoadPermission = false;
            }
            return (permissions == null || permissions.contains(memberId));
        }
        //如果没有做权限控制，返回true
        return true;
    }

    protected abstract boolean isVerifyPermission();

    protected abstract Set<Long> loadPermission();


    /**
     * 支持有些情况下，高级模式下，树中搜索
     */
    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
