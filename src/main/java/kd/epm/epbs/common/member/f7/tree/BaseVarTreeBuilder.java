/*
 * Builds a selector tree holding a single variable node, made from F7VarEnum.Cur, under a hidden
 * root. getRoot describes that node as a data map, and transTreeNodes and transNode turn it into
 * TreeNodes while recording selected ones. afterBuilderTree then checks the selected nodes when
 * the function type is 1. Children are never loaded lazily, and permission checks are switched
 * off.
 */
package kd.epm.epbs.common.member.f7.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.epm.epbs.common.enums.model.f7.F7VarEnum;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class BaseVarTreeBuilder extends BaseTreeBuilder {

    private final AbstractMemberF7Parameter f7Parameter;

    @Override
    protected AbstractMemberF7Parameter getF7Parameter() {
        return this.f7Parameter;
    }

    /**
     * Plain factory; the constructor is protected, so subclasses can reuse it.
     */
    public static BaseVarTreeBuilder get(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        return new BaseVarTreeBuilder(f7Parameter);
    }

    protected BaseVarTreeBuilder(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        this.f7Parameter = f7Parameter;
    }

    @Override
    protected String getCacheTreeKey() {
        // A non-empty tree key is appended after a dot. Example: tree key "a" gives
        // "CACHE_F7_TREE_VAR_NODE_DATA.a".
        if(StringUtils.isNotEmpty(this.getTreeKey())){
            return "CACHE_F7_TREE_VAR_NODE_DATA." + this.getTreeKey();
        }
        return "CACHE_F7_TREE_VAR_NODE_DATA";
    }

    @Override
    public boolean isShowRoot() {
        // The root is always hidden, whatever setShowRoot was given.
        return false;
    }

    @Override
    protected TreeNode getRoot(@NotNull final IPageCache pageCache) {
        TreeNode root = this.createNode("", "root", "root");
        //子节点数据
        List<Map<String, Object>> nodeDataList = new ArrayList<>(10);
        Map<String, Object> nodeData = new HashMap<>(16);
        //当期
        nodeData.put("id", F7VarEnum.Cur.getId());
        // The parent id matches the root's id, but buildNodesParent only sees this one-node map,
        // so the node comes back as top-level and is added under the root explicitly.
        nodeData.put("parent.id", "root");
        nodeData.put("number", F7VarEnum.Cur.getNumber());
        nodeData.put("name", F7VarEnum.Cur.getName().getDescription());
        nodeDataList.add(nodeData);
        //添加子节点
        root.addChildren(this.transTreeNodes(nodeDataList));
        return root;
    }


    protected List<TreeNode> transTreeNodes(@NotNull final List<Map<String, Object>> nodeDataList) {
        //存放所有Tree
        Map<String, TreeNode> nodeMap = new LinkedHashMap<>(nodeDataList.size());
        for (Map<String, Object> nodeData : nodeDataList) {
            TreeNode node = this.transNode(nodeData);
            if (node != null) {
                nodeMap.put(node.getId(), node);
            }
        }
        //建立节点之间关系
        return this.buildNodesParent(nodeMap);
    }


    protected TreeNode transNode(@NotNull final Map<String, Object> nodeData) {
        TreeNode node = new TreeNode();
        node.setId(IDUtils.toString(nodeData.get("id")));
        node.setParentid(IDUtils.toString(nodeData.get("parent.id")));
        // The display text is chosen from the node data according to the parameter's show type.
        node.setText(F7TreeUtils.nodeShowType(nodeData, this.getF7Parameter().getShowType()));
        //处理已选中
        if (this.checkHasSelect(node.getId())) {
            this.getSelected().add(node);
        }
        return node;
    }

    @Override
    protected void afterBuilderTree(@NotNull final TreeView treeView) {
        super.afterBuilderTree(treeView);
        // Checking only happens when function type is 1, matching checkHasSelect, which never
        // reports a selection for other types.
        if(this.getF7Parameter().getFunctionType() == 1 && CollectionUtils.isNotEmpty(super.getSelected())){
            treeView.checkNodesWithoutChild(this.getSelectedClone());
        }
    }

    @Override
    protected List<TreeNode> getChildrenNode(final TreeNode parent, final TreeNode root) {
        // No children are ever supplied for lazy loading.
        return null;
    }

    @Override
    protected List<TreeNode> getCheckedChildrenNode(final List<TreeNode> children) {
        // Returns null for a null or empty list; otherwise it keeps only the children
        // checkHasSelect reports as selected.
        if(CollectionUtils.isEmpty(children)){
            return null;
        }
        List<TreeNode> checkedNodes = Lists.newArrayListWithExpectedSize(children.size());
        for(TreeNode child:children){
            if(this.checkHasSelect(child.getId())){
                checkedNodes.add(child);
            }
        }
        return checkedNodes;
    }

    @Override
    protected boolean isVerifyPermission() {
        // Permission control is off, so verifyPermission returns true for every member without
        // calling loadPermission.
        return false;
    }

    @Override
    protected Set<Long> loadPermission() {
        return null;
    }
}
