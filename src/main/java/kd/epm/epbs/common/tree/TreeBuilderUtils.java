/*
 * Shared helpers for tree building and display: picking node text from a show type, redrawing or
 * refocusing a TreeView, linking a parent-id-to-children map into subtrees with leaf and checkable
 * flags, and a preorder walk. Linking consumes the map: each group attached under a node is
 * removed. Afterwards only groups whose parent id matched no node remain, and builders then treat
 * these as top-level.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.enums.ShowTypeEnum;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;

public class TreeBuilderUtils {

    public static final int DEFAULT_TREE_PROP_VALUE = TreePropEnum.getComputeDefault();


    /**
     * NAME gives the name, NUMBER the number, and NUMNAME the number, a space and the name; any
     * other type, null included, falls back to the name. The two overloads below follow the same
     * rule.
     */
    public static String getShowText(ShowTypeEnum type, Row row) {
        if (ShowTypeEnum.NAME == type) {
            return row.getString("name");
        } else if (ShowTypeEnum.NUMBER == type) {
            return row.getString("number");
        } else if (ShowTypeEnum.NUMNAME == type) {
            return row.getString("number") + " " + row.getString("name");
        } else {
            return row.getString("name");
        }
    }
    public static String getShowText(ShowTypeEnum type, DynamicObject row) {
        if (ShowTypeEnum.NAME == type) {
            return row.getString("name");
        } else if (ShowTypeEnum.NUMBER == type) {
            return row.getString("number");
        } else if (ShowTypeEnum.NUMNAME == type) {
            return row.getString("number") + " " + row.getString("name");
        } else {
            return row.getString("name");
        }
    }


    public static String getShowText(ShowTypeEnum type, MemberBean memberBean) {
        if (ShowTypeEnum.NAME == type) {
            return memberBean.getNameString();
        } else if (ShowTypeEnum.NUMBER == type) {
            return memberBean.getNumber();
        } else if (ShowTypeEnum.NUMNAME == type) {
            return memberBean.getNumber() + " " + memberBean.getNameString();
        } else {
            return memberBean.getNameString();
        }
    }

    /**
     * The root is handed to the builder cache before the view is cleared and redrawn; a given
     * focus node is then focused, expanded and clicked with its parent id.
     */
    public static void refreshTree(TreeView treeView, TreeNode root, TreeNode focusNode) {
        AbstractTreeBuilder.cacheNode(treeView, root);
        treeView.deleteAllNodes();
        treeView.addNode(root);
        if (focusNode != null) {
            treeView.focusNode(focusNode);
            treeView.expand(focusNode.getId());
            treeView.treeNodeClick(focusNode.getParentid(), focusNode.getId());
        }
    }

    /**
     * 通过节点id定位树
     * @param treeView
     * @param focusNodeId
     */
    public static void refreshTree(TreeView treeView, String focusNodeId) {
        // Unlike the overload above, this neither redraws nor caches: it finds the node in the
        // cached root and also checks it. It does nothing for an empty or unknown id.
        if(StringUtils.isNotEmpty(focusNodeId)){
            TreeNode root = AbstractTreeBuilder.getRootWithCache(treeView);
            TreeNode focusNode = root.getTreeNode(focusNodeId);
            if (focusNode != null) {
                treeView.focusNode(focusNode);
                treeView.expand(focusNode.getId());
                treeView.treeNodeClick(focusNode.getParentid(), focusNode.getId());
                treeView.checkNode(focusNode);
            }
        }

    }


    /**
     * 递归为childs中的节点从map取出并挂载子节点，同时设置叶子及可勾选状态
     * @param childs
     * @param map
     */
    protected static void recursionTree(List<TreeNode> childs, Map<String,List<TreeNode>> map, TreeContext _ctx) {
        if (CollectionUtils.isNotEmpty(childs)) {
            childs.forEach(e -> {
                // Removing the group while attaching it means each group is linked once, even when
                // the outer loop later reaches its key.
                List<TreeNode> remove = map.remove(e.getId());
                if (remove != null) {
                    // Nodes with children are checkable unless only leaves are. Leaves are
                    // checkable unless only non-leaves are.
                    e.setCheckable(!_ctx.isOnlyLeafCheckAble());
                    e.addChildren(remove);
                    recursionTree(remove, map, _ctx);
                } else if (CollectionUtils.isEmpty(e.getChildren())) {
                    // 如果没有子集就认为是叶子节点
                    // A node met again after its children were linked is left as it is.
                    e.setLeaf(true);
                    e.setCheckable(!_ctx.isOnlyNoLeafCheckAble());
                }
            });
        }
    }

    /**
     * 递归当前map的所有树
     * @param map
     * @param _ctx
     */
    public static void recursionTree(Map<String,List<TreeNode>> map, TreeContext _ctx) {
        if(map!=null){
            if(!map.isEmpty()){
                // Keys are copied because the recursion removes entries; a removed key yields
                // null, which the inner method ignores. Example: for map {"": [A], A: [B]}, key ""
                // attaches B under A and removes A. B finds no group and becomes a leaf. Key A
                // then finds nothing, leaving only "".
                List<String> keyList=new ArrayList<>(map.keySet());
                keyList.forEach(parentId->{
                    recursionTree(map.get(parentId),map,_ctx);
                });
            }
        }
    }

    /**
     * 递归当前map的所有树
     * @param map
     * @param builder
     */
    public static void recursionTree(Map<String,List<TreeNode>> map, AbstractTreeBuilder builder) {
        if(map!=null){
            if(!map.isEmpty()){
                List<String> keyList=new ArrayList<>(map.keySet());
                // A builder without a context falls back to a new default TreeContext for the
                // checkable settings.
                TreeContext _ctx = builder._cxt == null ? new TreeContext() : builder._cxt;
                keyList.forEach(parentId->{
                    recursionTree(map.get(parentId),map,_ctx);
                });
            }
        }
    }


    /**
     * 遍历当前树
     * @param node
     * @param fun
     */
    public static void iterator(TreeNode node, Function<TreeNode,Boolean> fun){
        // A false result from the function skips that node's children, while its siblings are
        // still visited.
        if(fun.apply(node)&& CollectionUtils.isNotEmpty(node.getChildren())){
            for (TreeNode child : node.getChildren()) {
                iterator(child,fun);
            }
        }
    }

}
