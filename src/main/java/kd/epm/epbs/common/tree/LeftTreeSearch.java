/*
 * Lets a form search the cached tree by text and step through the hits. leftSearch collects
 * matching node ids in tree order and focuses and clicks the hit after the current focus. It also
 * stores the hit list, serialized, in the page cache under the control key plus left_tree_search.
 * leftSearchNext reads that list back to move forward or back from the focused node, so it does
 * nothing until a search has stored a list.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 左树查找逻辑
 */
public interface LeftTreeSearch {

    String SEARCHBEFORE = "searchbefore";
    String SEARCHNEXT = "searchnext";

    default void leftSearch(TreeView treeView, String text) {
        // Blank text after trimming does nothing.
        text = text.trim();
        if(StringUtils.isEmpty(text)){
            return;
        }
        TreeNode root = AbstractTreeBuilder.getRootWithCache(treeView);
        this.leftSearch(treeView, root, text);
    }

    default void leftSearch(TreeView treeView, TreeNode root, String text) {
        text = text.trim();
        if (StringUtils.isEmpty(text)) {
            return;
        }
        String focusNodeId = treeView.getTreeState().getFocusNodeId();
        if (root != null) {
            List<String> matchs = new ArrayList<>(10);
            match(text, root, matchs);
            if (!matchs.isEmpty()) {
                // 定位到当前焦点节点之后的匹配项，末尾时回到第一条
                int index = matchs.indexOf(focusNodeId);
                // A focus that is not among the hits gives index -1, so the first hit is chosen.
                // With hits [a, b, c] and focus on c, the index reaches 3 and wraps to 0, which
                // picks a.
                index++;
                if (index == matchs.size()) {
                    index = 0;
                }
                TreeNode treeNode = root.getTreeNode(matchs.get(index));
                if (treeNode != null) {
                    treeView.focusNode(treeNode);
                    treeView.treeNodeClick(treeNode.getParentid(), treeNode.getId());
                }
                // The list is cached even when the chosen id can't be found, so next and previous
                // can still step through it.
                treeView.getView().getPageCache().put(treeView.getKey() + "left_tree_search", SerializationUtils.serializeToBase64(matchs));
            } else {
                treeView.getView().showTipNotification(ResManager.loadKDString("没有找到相匹配的数据","LeftTreeSearch_1","epm-epbs-common"));
            }
        }
    }

    /**
     * Case-sensitive substring test on text or long text; a node without long text is tested on
     * its text only. Nodes are visited parent before children, so matches follow tree order.
     */
    default void match(String text, TreeNode treeNode, List<String> matchs) {
        if (treeNode.getText().contains(text) || (treeNode.getLongText() != null && treeNode.getLongText().contains(text))) {
            matchs.add(treeNode.getId());
        }
        List<TreeNode> children = treeNode.getChildren();
        if (children != null) {
            for (TreeNode node : children) {
                match(text, node, matchs);
            }
        }
    }


    default void leftSearchNext(TreeView treeView, boolean isNext) {
        TreeNode root = AbstractTreeBuilder.getRootWithCache(treeView);
        leftSearchNext(treeView, root, isNext);
    }

    /**
     * Only the key searchnext moves forward; any other key, including searchbefore, moves back.
     */
    default void leftSearchNext(TreeView treeView, String key) {
        this.leftSearchNext(treeView, SEARCHNEXT.equals(key));
    }


    default void leftSearchNext(TreeView treeView, TreeNode root, boolean isNext) {
        IFormView formView = treeView.getView();
        IPageCache pageCache = treeView.getView().getPageCache();
        // Nothing happens without a cached list, without a focused node, or when the focus is not
        // one of the hits.
        if (pageCache.get(treeView.getKey() + "left_tree_search") != null) {
            List<String> searchResult = (List<String>) SerializationUtils.deSerializeFromBase64(pageCache.get(treeView.getKey() + "left_tree_search"));
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            if (focusNode != null) {
                String focusId = (String) focusNode.get("id");
                int index = searchResult.indexOf(focusId);
                if (index == -1) {
                    return;
                }
                // At either end this stops with a tip instead of wrapping around as leftSearch
                // does.
                if (index == 0 && !isNext) {
                    formView.showTipNotification(ResManager.loadKDString("已经是第一条。","LeftTreeSearch_2","epm-epbs-common"));
                    return;
                }
                if (index == searchResult.size() - 1 && isNext) {
                    formView.showTipNotification(ResManager.loadKDString("已经是最后一条。","LeftTreeSearch_3","epm-epbs-common"));
                    return;
                }
                // With hits [a, b, c] and focus on b, next picks c and previous picks a.
                focusId = isNext ? searchResult.get(index + 1) : searchResult.get(index - 1);
                if (root != null) {
                    TreeNode newtFocusNode = root.getTreeNode(focusId);
                    if (newtFocusNode != null) {
                        treeView.focusNode(newtFocusNode);
                        treeView.treeNodeClick(newtFocusNode.getParentid(), focusId);
                    }
                }
            }
        }
    }
}
