package kd.epm.epbs.common.member.f7.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.constant.F7Constant;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.CommonServiceHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Tree of the dimension's custom properties: a hidden root, one node per property of the
 * parameter's custom-property form, and under each property its values from the custom-property
 * value form. A value node's id is "propId@valueId", the key SelectedData uses for a selected
 * property value, so preselected values are found by id.
 */
public class BaseCusPropertyTreeBuilder extends BaseTreeBuilder {

    private final AbstractMemberF7Parameter f7Parameter;

    @Override
    protected AbstractMemberF7Parameter getF7Parameter() {
        return this.f7Parameter;
    }

    public static BaseCusPropertyTreeBuilder get(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        return new BaseCusPropertyTreeBuilder(f7Parameter);
    }

    protected BaseCusPropertyTreeBuilder(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        this.f7Parameter = f7Parameter;
    }

    @Override
    protected String getCacheTreeKey() {
        // With a tree key "a" the cache key is "CACHE_TREE_PROPERTY_NODE_DATA.a".
        if (StringUtils.isNotEmpty(this.getTreeKey())) {
            return F7Constant.CACHE_TREE_PROPERTY_NODE_DATA + "." + this.getTreeKey();
        }
        return F7Constant.CACHE_TREE_PROPERTY_NODE_DATA;
    }

    @Override
    public boolean isShowRoot() {
        // The root only holds the properties, so it is always hidden.
        return false;
    }

    @Override
    protected TreeNode getRoot(@NotNull final IPageCache pageCache) {
        TreeNode root = this.createNode("", "root", "root");
        List<Map<String, Object>> properties = this.queryProperties();
        if (properties.isEmpty()) {
            return root;
        }
        List<Map<String, Object>> nodeDataList = new ArrayList<>(properties.size() * 4);
        Set<Long> propertyIds = new LinkedHashSet<>(properties.size());
        for (Map<String, Object> property : properties) {
            Map<String, Object> nodeData = new HashMap<>(8);
            nodeData.put("id", IDUtils.toString(property.get("id")));
            nodeData.put("parent.id", "root");
            nodeData.put("number", property.get("number"));
            nodeData.put("name", property.get("name"));
            nodeDataList.add(nodeData);
            propertyIds.add(IDUtils.toLong(property.get("id")));
        }
        for (Map<String, Object> value : this.queryPropertyValues(propertyIds)) {
            String propId = IDUtils.toString(value.get(F7Constant.DEFAULT_FIELD_PROPERTY));
            Map<String, Object> nodeData = new HashMap<>(8);
            nodeData.put("id", propId + "@" + IDUtils.toString(value.get("id")));
            nodeData.put("parent.id", propId);
            nodeData.put("number", value.get("number"));
            nodeData.put("name", value.get("name"));
            nodeDataList.add(nodeData);
        }
        // Properties have no parent among the nodes, so they come back top-level and go under
        // root; values are attached to their property.
        root.addChildren(this.transTreeNodes(nodeDataList));
        return root;
    }

    /**
     * Properties of the parameter's dimension, ordered by number.
     */
    protected List<Map<String, Object>> queryProperties() {
        QFilter filter = new QFilter("dimension", "=", this.getF7Parameter().getDimensionId());
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryCusPropertyTree", this.getF7Parameter().getCustomPropertyForm(),
                "id,number,name", filter.toArray(), "number")) {
            return CommonServiceHelper.transDataSet(ds);
        }
    }

    /**
     * Values of the given properties, ordered by number; the "property" field links a value to its
     * property.
     */
    protected List<Map<String, Object>> queryPropertyValues(Set<Long> propertyIds) {
        QFilter filter = new QFilter(F7Constant.DEFAULT_FIELD_PROPERTY, "in", propertyIds);
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryCusPropertyValueTree", this.getF7Parameter().getCustomPropertyValueForm(),
                "id,number,name," + F7Constant.DEFAULT_FIELD_PROPERTY, filter.toArray(), "number")) {
            return CommonServiceHelper.transDataSet(ds);
        }
    }

    protected List<TreeNode> transTreeNodes(@NotNull final List<Map<String, Object>> nodeDataList) {
        Map<String, TreeNode> nodeMap = new LinkedHashMap<>(nodeDataList.size());
        for (Map<String, Object> nodeData : nodeDataList) {
            TreeNode node = this.transNode(nodeData);
            nodeMap.put(node.getId(), node);
        }
        return this.buildNodesParent(nodeMap);
    }

    protected TreeNode transNode(@NotNull final Map<String, Object> nodeData) {
        TreeNode node = new TreeNode();
        node.setId((String) nodeData.get("id"));
        node.setParentid((String) nodeData.get("parent.id"));
        node.setText(F7TreeUtils.nodeShowType(nodeData, this.getF7Parameter().getShowType()));
        // Only values can be selected; a property node just groups them.
        if ("root".equals(node.getParentid()) && this.getF7Parameter().getFunctionType() == 1) {
            node.setDisabled(true);
        }
        if (this.checkHasSelect(node.getId())) {
            this.getSelected().add(node);
        }
        return node;
    }

    @Override
    protected void afterBuilderTree(@NotNull final TreeView treeView) {
        super.afterBuilderTree(treeView);
        // Preselected values are checked only in function type 1, the condition checkHasSelect
        // uses.
        if (this.getF7Parameter().getFunctionType() == 1 && CollectionUtils.isNotEmpty(super.getSelected())) {
            treeView.checkNodesWithoutChild(this.getSelectedClone());
        }
    }

    @Override
    protected List<TreeNode> getChildrenNode(final TreeNode parent, final TreeNode root) {
        // The whole tree is built in getRoot, so step loading finds nothing more.
        return null;
    }

    @Override
    protected List<TreeNode> getCheckedChildrenNode(final List<TreeNode> children) {
        if (CollectionUtils.isEmpty(children)) {
            return null;
        }
        List<TreeNode> checkedNodes = Lists.newArrayListWithExpectedSize(children.size());
        for (TreeNode child : children) {
            if (this.checkHasSelect(child.getId())) {
                checkedNodes.add(child);
            }
        }
        return checkedNodes;
    }

    @Override
    protected boolean isVerifyPermission() {
        // Property values are not members, so no member permission applies.
        return false;
    }

    @Override
    protected Set<Long> loadPermission() {
        return null;
    }
}
