/*
 * Finds the nodes of a TreeView whose text matches searchText and moves to the next match after
 * the focused node, or the previous one after setMoveUp. It focuses and clicks that node, then
 * expands all of its ancestors. Callers chain the fluent setters, which return this, and then call
 * search(). By default a node matches when its text contains searchText, ignoring case, and the
 * root is loaded once from AbstractTreeBuilder.getRootWithCache. search() uses treeView for its
 * notifications and its focus state even when a root was given through setRoot.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 查询控件定位helper类
 */
public class TreeSearchHelper {
    protected String searchText;
    /**
     * Step added to the focused match's index: 1 moves forward, -1 moves back.
     */
    protected byte modeType = 1;
    protected boolean isCircle;
    protected TreeNode searchNode;
    protected TreeView treeView;
    protected TreeNode root;
    /**
     * Both sides are lowercased with Locale.ENGLISH, so the result does not depend on the server's
     * default locale.
     */
    protected BiFunction<TreeNode, String, Boolean> matchFunction = (node, k) -> node.getText().toLowerCase(Locale.ENGLISH).contains(k.toLowerCase(Locale.ENGLISH));


    public TreeSearchHelper(String searchText) {
        this.searchText = searchText;
    }

    public TreeSearchHelper(TreeView treeView, String searchText) {
        this.treeView = treeView;
        this.searchText = searchText;
    }

    public TreeSearchHelper setMoveUp() {
        this.modeType = -1;
        return this;
    }

    public TreeSearchHelper setRoot(TreeNode root) {
        this.root = root;
        return this;
    }

    protected TreeNode getRoot() {
        if (root == null) {
            // Loaded at most once and then kept in the field. The later expand loop reads the root
            // field directly and relies on this call having set it.
            root = AbstractTreeBuilder.getRootWithCache(treeView);
        }
        return this.root;
    }

    public TreeSearchHelper setCircle(boolean circle) {
        isCircle = circle;
        return this;
    }

    public TreeSearchHelper setMatchFunction(BiFunction<TreeNode, String, Boolean> matchFunction) {
        this.matchFunction = matchFunction;
        return this;
    }

    protected boolean isMatcher(TreeNode node) {
        return matchFunction.apply(node, searchText);
    }

    public void search() {
        if (StringUtils.isEmpty(searchText)) {
            treeView.getView().showTipNotification(ResManager.loadKDString("请输入编码或名称后按回车键。", "TreeSearchHelper_1", "epm-epbs-common"));
            return;
        }

        List<TreeNode> list = new ArrayList<>(16);
        TreeNode node = getRoot();
        // Matches are collected in the order iterate visits them, and that order decides what
        // counts as the next or previous match.
        node.iterate(100, treeNode -> {
            if (isMatcher(treeNode)) {
                list.add(treeNode);
            }
        });

        if (CollectionUtils.isEmpty(list)) {
            treeView.getView().showTipNotification(ResManager.loadKDString("暂无相关数据。", "TreeSearchHelper_2", "epm-epbs-common"));
            return;
        }

        // i stays 0 when nothing is focused or the focused node does not match, so the first match
        // is chosen.
        int i = 0;
        if (modeType == -1 || modeType == 1) {
            //获取聚焦节点
            String focusNodeId = treeView.getTreeState().getFocusNodeId();
            if (StringUtils.isNotEmpty(focusNodeId)) {
                TreeNode lastNode = getRoot().getTreeNode(focusNodeId);
                if (lastNode != null && isMatcher(lastNode)) {
                    //获取当前索引
                    i = list.indexOf(lastNode) + modeType;
                    if (i < 0) {
                        if (!isCircle) {
                            treeView.getView().showTipNotification(ResManager.loadKDString("当前选中的是第一条内容。", "TreeSearchHelper_3", "epm-epbs-common"));
                            return;
                        }
                        i = list.size() - 1;
                    } else if (i >= list.size()) {
                        if (!isCircle) {
                            treeView.getView().showTipNotification(ResManager.loadKDString("当前选中的是最后一条内容。", "TreeSearchHelper_4", "epm-epbs-common"));
                            return;
                        }
                        i = 0;
                    }
                }
            }
        }

        searchNode = list.get(i);
        if (searchNode != null) {
            node = searchNode;
            //选中并聚焦
            treeView.focusNode(node);
            //点击节点
            treeView.treeNodeClick(node.getParentid(), node.getId());

            //展开从当前节点至父级所有节点
            do {
                // Walks up the tree through parent ids, expanding each parent. It stops at a node
                // with an empty parent id or when a parent id is not found under root.
                if (node == null || StringUtils.isEmpty(node.getParentid())) {
                    break;
                }
                treeView.expand(node.getParentid());
                node = root.getTreeNode(node.getParentid());
            } while (true);
        } else {
            treeView.getView().showTipNotification(ResManager.loadKDString("暂无相关数据。", "TreeSearchHelper_2", "epm-epbs-common"));
        }
    }


}
