/*
 * Builds a tree once per builder, caches it in the page cache and shows it in a tree control. A
 * caller first sets a context, either through setContext or a subclass constructor, and then calls
 * buildTree. buildTree reads the check restrictions in init, builds and caches the root once
 * through createTreeNode2Cache and the subclass's createTreeNode, adds the root to the control,
 * then focuses, checks and expands nodes. The static helpers read the cached tree back by page id
 * and control key and walk it for descendants, ancestors and ids. nodeClick uses the root and
 * control kept from the last buildTree.
 */
package kd.epm.epbs.common.tree;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.TreeView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.util.TreeNodeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 树抽象
 */
public abstract class AbstractTreeBuilder<T extends TreeContext> {

    protected static final Log log = LogFactory.getLog(AbstractTreeBuilder.class);

    public static final String ROOT = "root";

    /**
     * Kept across buildTree calls, because createTreeNode2Cache stops rebuilding once isInitTree
     * is set.
     */
    protected TreeNode root;

    /**
     * 仅叶子节点可勾选
     */
    protected boolean isOnlyLeafCheck;

    /**
     * 仅非叶子节点可勾选
     */
    protected boolean isOnlyNoLeafCheck;

    protected T _cxt;

    /**
     * Set after the first build or through setRoot(root, true); while it is true,
     * createTreeNode2Cache neither rebuilds nor re-caches the tree.
     */
    private boolean isInitTree;

    protected TreeView treeView;

    public AbstractTreeBuilder<T> setContext(T cxt) {
        this._cxt = cxt;
        return this;
    }

    /**
     * Fails with a business exception when no context was given, and copies the leaf and non-leaf
     * check restrictions from the context.
     */
    protected void init() {
        if (this._cxt == null) {
            throw new KDBizException(ResManager.loadKDString("请初始化可用参数。", "AbstractTreeBuilder_1", "epm-epbs-common", new Object[0]));
        }
        isOnlyLeafCheck = _cxt.isOnlyLeafCheckAble();
        isOnlyNoLeafCheck = _cxt.isOnlyNoLeafCheckAble();
    }

    public TreeNode getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    public void setRoot(TreeNode root, boolean isInitTree) {
        setRoot(root);
        this.isInitTree = isInitTree;
    }

    /**
     * 递归节点是否打开
     */
    protected void recursionIsOpen(int level, TreeNode node) {
        // Opens nodes down to the given depth: level 1 opens only this node, and level 2 also
        // opens its children. Level 0 or a negative level drops below zero and never meets the
        // stop test, so the whole subtree opens.
        node.setIsOpened(true);
        level--;
        final int level1 = level;
        if (level1 == 0 || node.getChildren() == null) return;
        node.getChildren().forEach(e -> recursionIsOpen(level1, e));
    }

    private Set<String> showSelectedIds = null;

    public void setShowSelectedIds(Set<String> showSelectedIds) {
        this.showSelectedIds = showSelectedIds;
    }

    public Set<String> getShowSelectedIds() {
        return showSelectedIds;
    }

    /**
     * Uses the same key that getRootWithCache and getFocusNodeData read back.
     */
    public static void cacheNode(@NotNull TreeView treeView, TreeNode root) {
        F7TreeUtils.cacheTreeNodeData(treeView.getView().getPageCache(), treeNodeCacheKey(treeView), root);
    }

    public AbstractTreeBuilder<T> buildTree(@NotNull TreeView treeView) {
        return buildTree(treeView, null);
    }

    /**
     * Page id P1 with control key tree gives P1&tree, so two tree controls on one page keep
     * separate caches.
     */
    public static String treeNodeCacheKey(@NotNull TreeView treeView) {
        return treeView.getView().getPageId() + '&' + treeView.getKey();
    }

    /**
     * 创建完树节点后的处理方法，如特殊实现，可覆写
     */
    protected void createTreeNodeAfter() {
        // A subclass that returns null still gets a placeholder root with id root.
        if (this.root == null) {
            this.root = new TreeNode("", ROOT, _cxt.getRootName());
        }
        this.root.setDisabled(!_cxt.isCanSelectRoot());
        recursionIsOpen(_cxt.getOpenLevel(), this.root);
    }

    public AbstractTreeBuilder createTreeNode2Cache(@NotNull TreeView treeView) {
        // createTreeNode runs at most once per builder unless setRoot(root, false) clears the
        // flag, so later buildTree calls redisplay the same tree.
        if (this.isInitTree) return this;
        this.root = createTreeNode();
        createTreeNodeAfter();
        cacheNode(treeView, this.root);
        this.isInitTree = true;
        return this;
    }

    public final AbstractTreeBuilder<T> buildTree(@NotNull TreeView treeView, Set<String> selectNodeIds) {
        this.init();
        // A null or empty selection leaves any earlier showSelectedIds in place.
        if (selectNodeIds != null && !selectNodeIds.isEmpty()) {
            this.setShowSelectedIds(selectNodeIds);
        }
        this.treeView = treeView;
        try {
            createTreeNode2Cache(treeView);
            // The control is cleared before the root is added again, so repeated builds start from
            // an empty control.
            treeView.deleteAllNodes();
            treeView.setRootVisible(_cxt.isShowRoot());
            treeView.setDragEnable(_cxt.isDragEnable());// 是否允许拖拽
            treeView.setMulti(_cxt.isMulti());
            // A synthetic root with id root or 0 over several top-level nodes stays hidden even
            // when the context asks to show the root.
            if (_cxt.isMultiRoot() && (root.getId().equals("root") || root.getId().equals("0"))) {
                treeView.setRootVisible(false);
            }
            treeView.addNode(root);
            // 定位
            TreeNode node = getFocusNode(root);
            if (node != null) {
                TreeNode fucusNode = TreeNodeUtils.getBaseClone(node);
                treeView.focusNode(fucusNode);
                afterBuildTree(fucusNode);
                treeView.expand(node.getId());
            }
            if (selectNodeIds != null) {
                // Ids that are not in the tree are dropped; the remaining nodes are checked
                // without their children and then expanded.
                List<TreeNode> selectNodes = selectNodeIds.stream().map(id -> root.getTreeNode(id)).filter(Objects::nonNull).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(selectNodes)) {
                    treeView.checkNodesWithoutChild(selectNodes);
                    selectNodes.stream().map(TreeNode::getId).forEach(treeView::expand);
                }
            }
            return this;
        }catch (Exception e){
            log.error("init tree fail:",e);
            throw new KDBizException( e.getMessage());
        }
    }

    protected void afterBuildTree(TreeNode focusNode) {
        // 定位并勾选节点
        if (_cxt.isMulti() && StringUtils.isNotEmpty(_cxt.getFocusTreeId())) {
            boolean ischeck =
                    // 焦点为根节点且允许选择根节点
                    (kd.epm.epbs.common.util.StringUtils.equals(this.getRoot().getId(), focusNode.getId()) && _cxt.isCanSelectRoot())
                    // 未限制叶子或非叶子
                    || (!_cxt.isOnlyLeafCheckAble() && !_cxt.isOnlyNoLeafCheckAble())
                    // 节点存在子节点,
                    // 且只有非叶子节点可勾选
                    || (CollectionUtils.isNotEmpty(focusNode.getChildren()) && _cxt.isOnlyNoLeafCheckAble())
                    // 节点不存在子节点
                    // 且只有叶子节点可勾选
                    || (CollectionUtils.isEmpty(focusNode.getChildren()) && _cxt.isOnlyLeafCheckAble());

            if (ischeck) {
                // Marks the node as checked and also raises the check for it with its parent id.
                this.treeView.checkNode(focusNode);
                this.treeView.treeNodeCheck(focusNode.getParentid(), focusNode.getId(), true);
            }
        }
    }

    /**
     * 创建树节点
     */
    protected abstract TreeNode createTreeNode();

    public static TreeNode getRootWithCache(TreeView treeView) {
        // Reads the tree that cacheNode stored for this control.
        return F7TreeUtils.getCacheTreeNodeData(treeView.getView().getPageCache(), treeNodeCacheKey(treeView));
    }

    /**
     * The cached tree is read back as nodes of the given class.
     */
    public static <N extends TreeNode> N getRootWithCache(TreeView treeView,Class<N> clazz) {
        return (N) F7TreeUtils.getCacheTreeNodeData(treeView.getView().getPageCache().get(treeNodeCacheKey(treeView)),clazz);
    }

    public AbstractTreeBuilder<T> nodeClick() {
        // buildTree must have run first, because this uses the root and treeView fields. The node
        // chosen is the focus id's node if it exists; otherwise, when isClickFirstChild is set,
        // the root's first enabled child, or the root if every child is disabled; otherwise the
        // root itself.
        TreeNode node = null;
        if (kd.epm.epbs.common.util.StringUtils.isNotEmpty(_cxt.getFocusTreeId())) {
            node = root.getTreeNode(_cxt.getFocusTreeId());
        }
        if (node == null && this._cxt.isClickFirstChild()) {
            List<TreeNode> children = root.getChildren();
            if (!CollectionUtils.isEmpty(children)) {
                node = children.stream().filter(e -> !e.isDisabled()).findFirst().orElseGet(() -> root);
            }
        }

        node = node == null ? root : node;

        // Focuses, expands and raises a click on the chosen node, so click handling runs for it.
        treeView.focusNode(node);
        // 展开
        treeView.expand(node.getId());
        // 触发节点点击事件
        treeView.treeNodeClick(node.getParentid(), node.getId());

        return this;
    }

    /**
     * 用于支持默认定位
     */
    protected TreeNode getFocusNode(TreeNode root) {
        // The focus id wins when it names a node in this tree; if not, the root is used when
        // default root selection is on. A null result makes buildTree skip focusing and expanding.
        TreeNode treeNode = null;
        if (StringUtils.isNotEmpty(_cxt.getFocusTreeId())) {
            treeNode = root.getTreeNode(_cxt.getFocusTreeId());
        }
        if (treeNode == null && _cxt.isDefaultSelectRoot()) {
            treeNode = root;
        }
        return treeNode;
    }

    public static Map<String, Object> getFocusNodeData(TreeView treeView) {
        // Returns an empty map when nothing is cached or the focused id is not in the cached tree;
        // otherwise it returns the node's data cast to a map.
        TreeNode root = getRootWithCache(treeView);
        Map<String, Object> nodeData = new HashMap<>(16);
        if (root != null) {
            String focusNodeId = treeView.getTreeState().getFocusNodeId();
            TreeNode treeNode = root.getTreeNode(focusNodeId);
            if (treeNode != null) {
                nodeData = (Map<String, Object>) treeNode.getData();
            }
        }
        return nodeData;
    }


    /**
     * 获取树节点下全部子节点
     */
    public static List<TreeNode> getAllChildNodes(TreeNode treeNode) {
        // Depth-first pre-order, where each child comes before its own descendants: a root with
        // children A (which has A1) and B gives A, A1, B. The node itself is not included.
        List<TreeNode> nodes = Lists.newArrayList();
        if(treeNode!=null){
            List<TreeNode> children = treeNode.getChildren();
            if(children != null) {
                for (TreeNode child : children) {
                    nodes.add(child);
                    nodes.addAll(getAllChildNodes(child));
                }
            }
        }
        return nodes;
    }


    public static List<TreeNode> getAllParentNodes(TreeNode root,TreeNode treeNode) {
        // Nearest parent first: A1 under A gives A, then A's parents. The walk stops at the first
        // parent id that root.getTreeNode cannot resolve.
        List<TreeNode> nodes = Lists.newArrayList();
        if(treeNode!=null){
            TreeNode parentNode = root.getTreeNode(treeNode.getParentid());
            if(parentNode != null) {
                nodes.add(parentNode);
                nodes.addAll(getAllParentNodes(root,parentNode));
            }
        }
        return nodes;
    }

    public static List<String> getAllChildNodeIds(TreeNode treeNode, boolean containSelf) {
        // A null node gives an empty list; with containSelf, the node's own id comes first, then
        // its descendants in pre-order.
        List<String> nodeIds = Lists.newArrayList();
        if (null == treeNode) {
            return nodeIds;
        }
        if (containSelf) {
            nodeIds.add(treeNode.getId());
        }
        getAllChildNodeIds(treeNode.getChildren(), nodeIds);
        return nodeIds;
    }

    public static void getAllChildNodeIds(List<TreeNode> childNodes, List<String> nodeIds) {
        // Appends to the caller's list in pre-order; a null or empty child list adds nothing.
        if (CollectionUtils.isEmpty(childNodes)) {
            return;
        }
        for (TreeNode node : childNodes) {
            nodeIds.add(node.getId());
            if (CollectionUtils.isNotEmpty(node.getChildren())) {
                getAllChildNodeIds(node.getChildren(), nodeIds);
            }
        }
    }

}
