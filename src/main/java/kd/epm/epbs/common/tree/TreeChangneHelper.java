/*
 * Edits a TreeView's tree in place on a root node: deleting the focused node, swapping it with a
 * neighbouring sibling, inserting a node under its parent, and merging another tree into it. Each
 * edit asks the optional before hook, changes the child lists, and lets the optional after hook
 * pick the node to focus. It then redraws the whole view and runs the after-refresh hook. The root
 * comes from the builder cache when not given, and each redraw passes it back to that cache.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.util.CollectionUtils;

public class TreeChangneHelper {

    protected TreeView treeView;

    protected TreeNode root;

    /**
     * 操作前方法
     * 参数1：需要操作的节点
     * 参数2：需要操作的节点的父节点或相邻节点
     */
    private BiFunction<TreeNode,TreeNode,Boolean> beforeOp;

    /**
     * 操作后方法
     * 参数1：需要操作的节点
     * 参数2：需要操作的节点的父节点
     * 返回值，会基于当前节点进行刷新当前树
     */
    private BiFunction<TreeNode, TreeNode,TreeNode> aftereOp;

    /**
     * Receives the same node that the redraw focused.
     */
    protected Consumer<TreeNode> afterRefreshOp;

    public TreeChangneHelper addBeforeOp(BiFunction<TreeNode, TreeNode,Boolean> beforeOp) {
        this.beforeOp = beforeOp;
        return this;
    }

    public TreeChangneHelper addAftereOp(BiFunction<TreeNode, TreeNode,TreeNode> aftereOp) {
        this.aftereOp = aftereOp;
        return this;
    }

    public TreeChangneHelper addAfterRefreshOp(Consumer<TreeNode> afterRefreshOp) {
        this.afterRefreshOp = afterRefreshOp;
        return this;
    }

    /**
     * 根节点取缓存数据
     * @param treeView
     */
    public TreeChangneHelper(TreeView treeView) {
        // getRoot reads the cache again later only if this lookup gave null.
        this(treeView, AbstractTreeBuilder.getRootWithCache(treeView));
    }

    public TreeChangneHelper(TreeView treeView, TreeNode root) {
        this.treeView = treeView;
        this.root = root;
    }

    public TreeNode getRoot() {
        if (this.root == null) {
            this.root = AbstractTreeBuilder.getRootWithCache(treeView);
        }
        return this.root;
    }


    public boolean delete() {

        String focusNodeId = treeView.getTreeState().getFocusNodeId();


        TreeNode root=getRoot();
        // The focused node must not be the root; its id comes from the view's tree state, not from
        // an argument.
        if (root.getId().equals(focusNodeId)) {
            treeView.getView().showTipNotification(ResManager.loadKDString("根节点不允许编辑。", "TreeChangneHelper_1", "epm-epbs-common", new Object[0]));
            return false;
        }

        TreeNode focusNode = getRoot().getTreeNode(focusNodeId);
        // Nothing is deleted when the focus is not a node of the cached tree.
        if (focusNode == null) {
            return false;
        }
        // The parent is found by the node's parent id within the same tree, and it is the node the
        // child is removed from.
        TreeNode parentNode = getRoot().getTreeNode(focusNode.getParentid());

        // 删除操作前的判断,若判断不通过则不删除
        if (beforeOp != null && !beforeOp.apply(focusNode, parentNode)) {
            return false;
        }

        parentNode.deleteChildNode(focusNodeId);

        if (aftereOp != null) {
            focusNode = aftereOp.apply(focusNode,parentNode);
        }else {
            focusNode = parentNode;
        }

        if(CollectionUtils.isEmpty(parentNode.getChildren())){
            parentNode.setChildren(null);
        }

        refreshTree(focusNode);
        return true;
    }



    /**
     * 上下移动
     * @param isUp
     * @return
     */
    public boolean move(boolean isUp) {

        Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();

        TreeNode rootNode=getRoot();

        // The node is found from the focus map's id, but the sibling list below comes from the
        // map's parentid entry.
        TreeNode treeNode = focusNode == null ? null : rootNode.getTreeNode(String.valueOf(focusNode.get("id")));
        // Nothing moves when the focus is not a node of the cached tree.
        if (treeNode == null) {
            return false;
        }
        if (rootNode.getId().equals(treeNode.getId())) {
            treeView.getView().showTipNotification(ResManager.loadKDString("根节点不允许移动。", "TreeChangneHelper_2", "epm-epbs-common", new Object[0]));
            return false;
        }

        TreeNode parentNode=rootNode.getTreeNode(String.valueOf(focusNode.get("parentid")));
        List<TreeNode> sibling = parentNode.getChildren();
        // If the node is not in that list, the index stays 0, so it is treated as first.
        int index = 0;
        for (int i = 0; i < sibling.size(); i++) {
            if (sibling.get(i).getId().equals(treeNode.getId())) {
                index = i;
                break;
            }
        }

        if (isUp) {
            if (index == 0) {
                treeView.getView().showTipNotification(ResManager.loadKDString("已经是第一个，不允许上移。", "TreeChangneHelper_3", "epm-epbs-common", new Object[0]));
                return false;
            }
            TreeNode prev = sibling.get(index - 1);

            // 移动操作前的判断,若判断不通过则不交换顺序，仍刷新树，并返回false
            boolean moved = beforeOp == null || beforeOp.apply(treeNode, prev);
            if (moved) {
                // Example: with siblings [A, B, C] and B focused, moving up puts A at index 1 and
                // B at index 0, giving [B, A, C]; moving down from B gives [A, C, B].
                sibling.set(index, prev);
                sibling.set(index - 1, treeNode);
                if (aftereOp != null) {
                    treeNode = aftereOp.apply(treeNode, parentNode);
                }
            }
            refreshTree(treeNode);
            return moved;

        }
        // Moving down runs the same hooks as moving up.
        if (index == sibling.size() - 1) {
            treeView.getView().showTipNotification(ResManager.loadKDString("已经是最后一个，不允许下移。", "TreeChangneHelper_4", "epm-epbs-common", new Object[0]));
            return false;
        }
        TreeNode next = sibling.get(index + 1);

        boolean moved = beforeOp == null || beforeOp.apply(treeNode, next);
        if (moved) {
            sibling.set(index, next);
            sibling.set(index + 1, treeNode);
            if (aftereOp != null) {
                treeNode = aftereOp.apply(treeNode, parentNode);
            }
        }
        refreshTree(treeNode);

        return moved;
    }


    /**
     * 插入新节点
     * @param insertNode 插入树节点
     * @return
     */
    public boolean insertNode(TreeNode insertNode) {
        TreeNode root=getRoot();
        // Checks run in order: a missing parent, then a node with the same id already found under
        // the parent, then the before hook. The first two show a message, while a veto returns
        // false without one.
        TreeNode parent = root.getTreeNode(insertNode.getParentid());
        if (parent == null) {
            treeView.getView().showTipNotification(ResManager.loadKDString("父节点不存在。", "TreeChangneHelper_5", "epm-epbs-common", new Object[0]));
        } else if (CollectionUtils.isNotEmpty(parent.getChildren()) && parent.getTreeNode(insertNode.getId()) != null) {
            treeView.getView().showTipNotification(ResManager.loadKDString("新增节点已经存在，不能重复添加。", "TreeChangneHelper_6", "epm-epbs-common", new Object[0]));
        } else if (beforeOp == null || beforeOp.apply(insertNode, parent)) {
            parent.addChild(insertNode);
            if (aftereOp != null) {
                insertNode = aftereOp.apply(insertNode, parent);
            }
            refreshTree(insertNode);
            return true;
        }
        return false;
    }


    /**
     * 基于mergeNode节点进行对比合并树
     * 会将mergeNode的所有子节点基于当前树进行合并
     *
     * @param mergeNode
     * @param matchSameNodeOp 匹配树节点的操作 参数1 被合并节点，参数2 基准合并点
     * @param insert2Parent 当新增节点时的操作 参数1 被合并新增节点，参数2 基准父节点
     * @return
     */
    public boolean mergeNode(
            TreeNode mergeNode,
            BiConsumer<TreeNode,TreeNode> matchSameNodeOp,
            BiConsumer<TreeNode,TreeNode> insert2Parent) {
        // Three cases apply. If the merge node's parent is in the tree, the node is matched under
        // it. If it has no parent there but shares the root's id, its children are matched against
        // the root. Otherwise a message is shown and the merge stops.
        TreeNode root = getRoot();
        TreeNode parent = root.getTreeNode(mergeNode.getParentid());
        if(parent==null){
            if(!mergeNode.getId().equals(root.getId())){
                treeView.getView().showTipNotification(ResManager.loadKDString("父节点不存在。", "TreeChangneHelper_5", "epm-epbs-common", new Object[0]));
                return false;
            }else{//合并树与当前树根节点一致，mergeNode只需要从下一级开始合并即可
                if(CollectionUtils.isNotEmpty(mergeNode.getChildren())){
                    mergeNode.getChildren().forEach(e->{
                        matchAndInsertTreeNode(e,root,matchSameNodeOp,insert2Parent);
                    });
                }

            }
        }else {
            matchAndInsertTreeNode(mergeNode,parent,matchSameNodeOp,insert2Parent);
        }

        // Focus goes to the first enabled node added during matching. Failing that, it goes to the
        // merge tree's node with the current focus id, else to the last childless node visited by
        // iterate. The field is then cleared so the next merge starts empty.
        if(matchFirstInsertNode==null){
            String focusNodeId = treeView.getTreeState().getFocusNodeId();
            matchFirstInsertNode=mergeNode.getTreeNode(focusNodeId);
        }
        if(matchFirstInsertNode==null){
            mergeNode.iterate(100,e -> {
                if(CollectionUtils.isEmpty(e.getChildren())){
                    matchFirstInsertNode=e;
                }
            });
        }
        refreshTree(matchFirstInsertNode);
        matchFirstInsertNode=null;
        return true;
    }




    /**
     * Holds state across the recursive matching of one merge; matchAndInsertTreeNode sets it, and
     * mergeNode reads and resets it.
     */
    protected TreeNode matchFirstInsertNode;
    protected void matchAndInsertTreeNode(TreeNode insertNode, TreeNode parent,BiConsumer<TreeNode,TreeNode> matchSameNodeOp,BiConsumer<TreeNode,TreeNode> insert2ParentOp) {
        // A node found under parent with the same id is a match: the match hook runs and the
        // incoming children are matched against it. An unmatched node is added with its whole
        // subtree only when its parent id equals this parent's id, and is otherwise skipped.
        TreeNode treeNode = parent.getTreeNode(insertNode.getId());
        if(treeNode==null){
            if(insertNode.getParentid().equals(parent.getId())){
                if(insert2ParentOp!=null){
                    // The insert hook sees the node before it is attached to parent.
                    insert2ParentOp.accept(insertNode,parent);
                }
                if(matchFirstInsertNode==null &&!insertNode.isDisabled()){
                    //取第一个未置灰的新增节点作为焦点节点
                    matchFirstInsertNode=insertNode;
                }
                parent.addChild(insertNode);
                List<TreeNode> list=new ArrayList<>(1);
                insertNode.iterate(100,e -> {
                    if(CollectionUtils.isEmpty(e.getChildren())){
                        list.add(e);
                    }
                });
            }
        }else {
            if(matchSameNodeOp!=null){
                matchSameNodeOp.accept(insertNode,treeNode);
            }
            //检查是否子项
            if(CollectionUtils.isNotEmpty(insertNode.getChildren())){
                for (TreeNode child : insertNode.getChildren()) {
                    matchAndInsertTreeNode(child,treeNode,matchSameNodeOp,insert2ParentOp);
                }
            }
        }
    }


    /**
     * Every edit ends here, so the after-refresh hook always runs after the view is redrawn.
     */
    protected void refreshTree(TreeNode selectNode) {

        TreeBuilderUtils.refreshTree(treeView,getRoot(),selectNode);

        if (afterRefreshOp != null) {
            afterRefreshOp.accept(selectNode);
        }
    }


}
