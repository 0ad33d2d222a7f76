/*
 * Builds a TreeNode hierarchy either from a caller-supplied function or, by default, from a
 * dataset query described by the context. Both paths yield a map from parent id to child nodes and
 * link it into subtrees. createTreeNode then attaches the result to a root it finds or makes.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.tree.TreeNode;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.ShowTypeEnum;

public class SimpleDynamicTreeBuilder<T extends DynamicTreeContext> extends AbstractTreeBuilder<DynamicTreeContext> {

    /**
     * When set, it replaces the dataset query; it receives this builder and must return the
     * parent-id-to-children map, which createTreeNode then links itself.
     */
    public Function<SimpleDynamicTreeBuilder, Map<String,List<TreeNode>>> queryTreeNodeFunc;

    public SimpleDynamicTreeBuilder(T cxt) {
        this._cxt = cxt;
    }

    public SimpleDynamicTreeBuilder() {

    }
    public SimpleDynamicTreeBuilder setQueryTreeNodeFunc(Function<SimpleDynamicTreeBuilder, Map<String,List<TreeNode>>> queryTreeNodeFunc) {
        this.queryTreeNodeFunc = queryTreeNodeFunc;
        return this;
    }

    @Override
    protected TreeNode createTreeNode() {
        TreeNode root;
        Map<String,List<TreeNode>> map;
        if(queryTreeNodeFunc!=null){
            map=queryTreeNodeFunc.apply(this);

            TreeBuilderUtils.recursionTree(map,this);

        }else {
            map = queryTreeNode();
        }

        // With a root from the base class, only the group keyed by that root's id is attached; any
        // other groups are left out.
        root = getRoot();
        if (root != null) {
            root.addChildren(map.get(root.getId()));
        } else if(!map.isEmpty()){
            // Without a root, the first key left after linking is used; from queryTreeNode that is
            // the first unmatched parent id in query order. A lone node in its group becomes the
            // root with an empty parent id. Otherwise a new root wraps the group, named from the
            // context and using the parent id as its own id. An empty map leaves the root null.
            String parentId = map.keySet().iterator().next();
            List<TreeNode> treeNodes = map.getOrDefault(parentId, Collections.emptyList());
            if(treeNodes.size()==1){
                root = treeNodes.get(0);
                root.setParentid("");
            } else {
                // 创建一个新的根结点
                root = new TreeNode("", parentId, _cxt.getRootName());
                root.addChildren(treeNodes);
            }

        }

        return root;
    }

    /**
     * 基于dataSet构建树
     */
    protected Map<String,List<TreeNode>> queryTreeNode() {
        Map<String,List<TreeNode>> map = new LinkedHashMap<>();
        Set<String> idSet = new HashSet<>(16);

        try (DataSet ds = QueryServiceHelper.queryDataSet(
                "queryTreeData",
                _cxt.getBaseEntityId(),
                _cxt.getSelectFields(),
                _cxt.getqFilters(),
                _cxt.getOrderby())
        ) {
            ds.iterator().forEachRemaining(e -> {
                TreeNode treeNode = newTreeNode(e);
                // Only the first row with a given id becomes a node; later duplicates are dropped
                // so no node is attached twice.
                if (idSet.add(treeNode.getId())) {
                    map.computeIfAbsent(treeNode.getParentid(), k -> new ArrayList<>()).add(treeNode);
                }
            });
        }

        TreeBuilderUtils.recursionTree(map,this._cxt);
        return map;
    }


    protected TreeNode newTreeNode(Row row) {
        TreeNode treeNode = new TreeNode(row.getString("parent"), row.getString("id"), TreeBuilderUtils.getShowText(_cxt.getShowTypeEnum(),row));
        ShowTypeEnum showTypeEnum = _cxt.getShowTypeEnum();
        // Long text holds whichever of name and number is not the main text; NUMNAME and any other
        // show type get an empty string.
        if (showTypeEnum == ShowTypeEnum.NUMBER) {
            treeNode.setLongText(row.getString("name"));
        } else if (showTypeEnum == ShowTypeEnum.NAME) {
            treeNode.setLongText(row.getString("number"));
        } else {
            treeNode.setLongText("");
        }
        treeNode.setData(formatTreeNodeDataFieldValue(row));
        return treeNode;
    }

    protected Map<String, Object> formatTreeNodeDataFieldValue(Row row) {
        // Returns null rather than an empty map when no fill fields are configured.
        if (!_cxt.getFillNodeFields().isEmpty()) {
            Map<String, Object> data = new HashMap<>(_cxt.getFillNodeFields().size());
            for (String field : _cxt.getFillNodeFields()) {
                data.put(field, row.get(field));
            }
            return data;
        }
        return null;
    }

    @Deprecated
    protected void recursionTree(List<TreeNode> childs, Map<String,List<TreeNode>> map) {
        TreeBuilderUtils.recursionTree(childs, map, _cxt);
    }
}
