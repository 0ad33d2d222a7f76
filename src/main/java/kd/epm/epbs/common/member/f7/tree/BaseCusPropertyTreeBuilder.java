package kd.epm.epbs.common.member.f7.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.constant.F7Constant;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.util.CommonServiceHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Tree of the dimension's custom properties: a hidden root, one node per property of the
 * parameter's custom-property form, and under each property its values from the custom-property
 * value form. A value node's id is "propId@valueId", the key SelectedData uses for a selected
 * property value, so preselected values are found by id. It is built whole, hidden root and
 * preselected values checked, as the variable tree is.
 */
public class BaseCusPropertyTreeBuilder extends BaseVarTreeBuilder {

    public static BaseCusPropertyTreeBuilder get(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        return new BaseCusPropertyTreeBuilder(f7Parameter);
    }

    protected BaseCusPropertyTreeBuilder(@NotNull final AbstractMemberF7Parameter f7Parameter) {
        super(f7Parameter);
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

    @Override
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
}
