/*
 * Builds the member tree for an F7 picker from a dimension's member entity. buildRootTree runs one
 * filtered query (queryInitData), can add the missing ancestors of the matched rows
 * (queryInitParentDataNew), and turns each row into a node with transNode. transTreeNodesNew then
 * links the nodes to their parents by parent id. Each non-leaf node gets an empty child list,
 * which getChildrenNode fills on expand with a query by parent id through getStepFilters and
 * transTreeNodes. Function type 0 and 1 (F8) differ in click handling, leaf filtering, disabling
 * and checking of selected nodes. Fields such as initFields and cusFilterIds are computed lazily
 * once per builder.
 */
package kd.epm.epbs.common.member.f7.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.F7TreeUtils;
import kd.epm.epbs.common.member.f7.SelectedData;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.CommonServiceHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.QFBuilder;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class BaseDynamicTreeBuilder extends BaseTreeBuilder {

    /**
     * Key in a node's data map that hasClearNodeData looks for; node data without it is set to
     * null after the tree is built.
     */
    protected static final String DATA_TYPE = "dt";

    /**
     * Supplies model, dimension, filters, fields, order, selection, show type and permissions for
     * every query and node decision; set once in the constructor.
     */
    private final AbstractMemberF7Parameter f7Parameter;

    public static BaseDynamicTreeBuilder get(@NotNull AbstractMemberF7Parameter f7Parameter){
        return new BaseDynamicTreeBuilder(f7Parameter);
    }

    protected BaseDynamicTreeBuilder(@NotNull AbstractMemberF7Parameter f7Parameter) {
        super();
        this.f7Parameter = f7Parameter;
    }

    @Override
    protected AbstractMemberF7Parameter getF7Parameter() {
        return this.f7Parameter;
    }

    @Override
    protected TreeNode getFocusNode(TreeNode root) {
        // Starts from the base class's focus node, then narrows to the first selected member if
        // there is one.
        TreeNode _root = super.getFocusNode(root);

        AbstractMemberF7Parameter f7Parameter = this.getF7Parameter();
        List<SelectedData> selectedMembers = f7Parameter.getSelectedMembers();

        if(selectedMembers != null && !selectedMembers.isEmpty()){
            SelectedData selectedData = selectedMembers.get(0);

            // The first selected member is searched for under the base focus node; if it is not
            // there, the whole root is used as the starting point instead.
            TreeNode _node = _root.getTreeNode(selectedData.getPk());
            if (_node == null) {
                _node = root;
            }
            if (_node != null) {
                _root = _node;
            }
        }

        return this.getFirstFocusNode(_root);
    }

    /**
     * Breadth first, so a shallower match wins: with a disabled root whose children are disabled A
     * and enabled B, B is returned before any grandchild of A is checked. If nothing matches, the
     * starting node itself is returned.
     */
    protected TreeNode getFirstFocusNode(TreeNode treeNode){
        Queue<TreeNode> nodesToCheck = new LinkedList<>();
        nodesToCheck.add(treeNode);

        while(!nodesToCheck.isEmpty()){
            TreeNode currentNode = nodesToCheck.poll();
            if(this.isFocusNode(currentNode))return currentNode;

            List<TreeNode> children = currentNode.getChildren();
            if(children != null){
                nodesToCheck.addAll(children);
            }
        }
        return treeNode;
    }

    /**
     * With a search text, the first node whose text contains it gets focus. Without one, the
     * first enabled node does.
     */
    protected boolean isFocusNode(TreeNode treeNode){
        String searchText = this.getSearchText();
        // A null search text means no search is active; the containment check is case sensitive.
        if(searchText != null){
            return treeNode.getText().contains(searchText);
        }else{
            return !treeNode.isDisabled();
        }
    }

    @Override
    protected void nodeClick(TreeView treeView, TreeNode node) {
        // Only function type 0 passes clicks on to the base class; in any other function type a
        // click does nothing here.
        if(this.getF7Parameter().getFunctionType() == 0){
            super.nodeClick(treeView, node);
        }
    }

    @Override
    protected String getCacheTreeKey() {
        // Appending the tree key gives each tree key its own cache entry under the shared prefix.
        if (StringUtils.isNotEmpty(getTreeKey())){
            return "CACHE_F7_TREE_MEMBER_NODE_DATA" + "." + this.getTreeKey();
        }
        return "CACHE_F7_TREE_MEMBER_NODE_DATA";
    }

    /**
     * Selects the dimension's own member, whose number equals the dimension number, at level 1 or
     * above, within the parameter's model and dimension. The view filter is added only when the
     * view member form is the entity being queried.
     */
    protected QFilter[] getInitRootFilters(){
        AbstractMemberF7Parameter f7Param = this.getF7Parameter();
        QFBuilder builder = new QFBuilder();
        builder.add("model","=",f7Param.getModelId());
        builder.add("dimension","=",f7Param.getDimensionId());
        builder.add("number","=",f7Param.getDimensionNumber());
        builder.add("level","<=",1);
        if (f7Param.getViewMemberFormId().equals(f7Param.getEntityNumber())){
            builder.add("view","=",f7Param.getViewId());
        }
        return builder.toArray();
    }

    /**
     * Built on the first call and reused; while fields() returns null it stays null and the work
     * is repeated on each call.
     */
    private String initFields = null;
    protected String getInitFields(){
        if (initFields == null) {
            // Example: fields "id,name,parent.id" becomes "id,name,parent.id,longnumber" and then,
            // with the order "level, dseq, number",
            // "id,name,parent.id,longnumber,level,dseq,number".
            initFields = this.getF7Parameter().fields();
            if(initFields != null){
                String[] fields = initFields.split(",");
                boolean hasLongNumber = false;
                for (String field : fields) {
                    if("longnumber".equalsIgnoreCase(field.trim())){
                        hasLongNumber = true;
                        break;
                    }
                }
                // longnumber is always queried because queryInitParentDataNew derives the
                // ancestors from it.
                if(!hasLongNumber)initFields += ",longnumber";

                // 排序字段也需要出现在查询字段中
                String tmpStr = this.getInitOrder();
                if (StringUtils.isNotEmpty(tmpStr)){
                    String[] tmpStrs = tmpStr.split(",");
                    for (String _field : tmpStrs) {
                        // Matched per field, so "parent.number" does not count as "number".
                        if(Arrays.stream(initFields.split(",")).noneMatch(o -> o.trim().equalsIgnoreCase(_field.trim()))){
                            initFields += "," + _field.trim();
                        }
                    }
                }
            }
        }
        return initFields;
    }

    protected List<QFilter> getInitFilters(){
        // A copy is taken so that replaceFilter and the search filter added in getFilterData
        // change this list only, not the one held by the parameter.
        List<QFilter> _filters = new ArrayList<>(this.getF7Parameter().filters(true).getFilters());
        if (!getF7Parameter().isShowLeaf()){
            // Hiding leaves replaces any existing isleaf filter with one that keeps only non-leaf
            // members.
            replaceFilter(_filters,new QFilter("isleaf", "=","0"));
        }
        return _filters;
    }

    protected String getInitOrder(){
        return "level, dseq, number";
    }

    protected QFilter[] getStepFilters(TreeNode parent){
        // Each expand loads the direct children of the clicked node: the parent filter is replaced
        // with that node's id, and in function type 0 only non-leaf children are loaded.
        List<QFilter> _filters = new ArrayList<>(this.getF7Parameter().filters().getFilters());
        replaceFilter(_filters,new QFilter("parent", "=", IDUtils.toLong(parent.getId())));
        if (this.getF7Parameter().getFunctionType() == 0){
            replaceFilter(_filters,new QFilter("isleaf", "=", "0"));
        }
        return _filters.toArray(new QFilter[0]);
    }

    /**
     * Only the first filter on the same property is replaced, by putting the new filter in its
     * place in the list; the QFilter object itself, which the parameter's cached filters may hold,
     * is left as it is. If no filter matches, the new one is appended.
     */
    protected void replaceFilter(List<QFilter> filters, QFilter filter){
        if(filters == null || filter == null) return;
        QFilter _exitFilter = null;
        for (QFilter _filter : filters) {
            // Filters are matched by property name alone, so an existing "parent" filter with any
            // operator is replaced.
            if (_filter.getProperty().equals(filter.getProperty())){
                _exitFilter = _filter;
                break;
            }
        }
        if (_exitFilter != null){
            filters.set(filters.indexOf(_exitFilter), filter);
        }else{
            filters.add(filter);
        }
    }

    private int stopLevel = 3;

    public void setStopLevel(int stopLevel) {
        this.stopLevel = stopLevel;
    }

    public int getStopLevel() {
        return stopLevel;
    }

    @Override
    protected void afterBuilderTree(@NotNull TreeView treeView) {
        super.afterBuilderTree(treeView);
        // In F8 the nodes collected in getSelected by transNode are checked once the tree is
        // built; a clone of that list is passed to the view.
        if(this.getF7Parameter().getFunctionType() == 1){
            if (CollectionUtils.isNotEmpty(getSelected())) {
                treeView.checkNodesWithoutChild(getSelectedClone());
            }
        }
    }

    @Override
    protected TreeNode getRoot(@NotNull IPageCache pageCache){
        return buildRootTree(pageCache);
    }

    /**
     * One query result can produce a single top node, none, or several, and each case gives a
     * different root.
     */
    protected TreeNode buildRootTree(@NotNull IPageCache pageCache){
        List<Map<String,Object>> memberTreeData = this.queryInitData();

        List<Map<String, Object>> parentData = this.queryInitParentDataNew(memberTreeData);
        List<TreeNode> nodes = this.transTreeNodesNew(memberTreeData,parentData, pageCache);
        this.afterTransTreeNodes(nodes);
        TreeNode root;
        // Example: if the rows yield only node D, D becomes the root with an empty parent id. If
        // they yield A and B, a hidden base-class root is created and both are attached under it.
        // If they yield nothing, createRoot queries the dimension member directly.
        if(nodes.size() == 1){
            TreeNode _root = nodes.get(0);
            _root.setParentid("");
            root = _root;
        }else{
            if(nodes.isEmpty()){
                root = createRoot();
            }else{
                this.setShowRoot(false);
                root = super.getRoot(pageCache);
                for (TreeNode _child : nodes) {
                    _child.setParentid(root.getId());
                    root.addChild(_child);
                }
            }
        }
        return root;
    }

    @Override
    protected void cacheNode(@NotNull final IPageCache pageCache, @NotNull final String cacheKey, final TreeNode root) {
        super.cacheNode(pageCache, cacheKey, root);
    }

    /**
     * Falls back to the dimension member itself when the initial query produced no nodes, loading
     * only id, number and name through the root filters.
     */
    protected TreeNode createRoot(){
        DynamicObject rootMember = BusinessDataServiceHelper.loadSingleFromCache(this.getEntityNumber(this.getF7Parameter()), "id,number,name", this.getInitRootFilters());
        TreeNode root;
        if(rootMember != null){
            root = new TreeNode("",rootMember.getString("id"),rootMember.getString("name"));
            // Even when the root may be selected, it is disabled if isDisabled puts it outside the
            // selectable range.
            if(!this.getF7Parameter().isCanSelectRoot()){
                root.setDisabled(true);
            }else{
                if(this.isDisabled(rootMember.getLong("id"))){
                    root.setDisabled(true);
                }
            }
        }else{
            // When no dimension member is found, a placeholder node with id "#" and a localized
            // label is used, and it is always disabled.
            root = new TreeNode("","#",ResManager.loadKDString("全部","BaseDynamicTreeBuilder_1","epm-epbs-common",new Object[0]));
            root.setDisabled(true); //不准点击
        }


        return root;
    }

    /**
     * Ids of members that pass the parameter's custom common filter within its model and
     * dimension; loaded on the first isDisabled call that needs it and then reused.
     */
    private Set<Long> cusFilterIds = null;

    /**
     * An explicit select range takes precedence over custom filters. With neither, no member is
     * disabled here. Example: a select range of {1, 2} disables member 3 whatever the custom
     * filters are.
     */
    protected boolean isDisabled(Long memberId){
        boolean isDisabled = false;
        if (this.getF7Parameter().getSelectRangeIds() != null) {
            if (!this.getF7Parameter().getSelectRangeIds().contains(memberId)) {
                isDisabled = true;
            }
        }else if (this.getF7Parameter().getCustomCommFilters() != null) {
            if (cusFilterIds == null) {
                // The set is created before the query runs. If the query fails or the filter is
                // null, the set stays empty or partial, it is not loaded again, and every member
                // missing from it is disabled.
                cusFilterIds = new HashSet<>();
                try {
                    QFilter filter = this.getF7Parameter().customCommFilter();
                    if (filter != null) {
                        filter.and("model","=",this.getF7Parameter().getModelId()).and("dimension","=",this.getF7Parameter().getDimensionId());
                        try (DataSet ds = QueryServiceHelper.queryDataSet("queryMemberRangeIds", this.getEntityNumber(this.getF7Parameter()), this.getF7Parameter().pkField(), filter.toArray(), null)) {
                            if (ds != null) {
                                for (Row row : ds) {
                                    cusFilterIds.add(row.getLong(this.getF7Parameter().pkField()));
                                }
                            }
                        }
                    }
                } catch (Throwable ex) {
                    log.error("load-cus-filter-error", ex);
                }
            }
            if (!cusFilterIds.contains(memberId)) {
                isDisabled = true;
            }
        }
        return isDisabled;
    }

    /**
     * Nodes are grouped first by level and then by dseq, so after sorting the id map is in level,
     * dseq order whatever order the rows arrived in. The full id map is built before any linking,
     * so a child can find a parent that sorts after it.
     */
    protected List<TreeNode> transTreeNodesNew(@NotNull List<Map<String, Object>> memberTreeData, List<Map<String, Object>> parentData, IPageCache pageCache) {
        TreeNode root = null;

        // 按 level、dseq 两级分组
        Map<Integer, Map<Integer, List<TreeNode>>> _tmpNodeMap = Maps.newLinkedHashMapWithExpectedSize(memberTreeData.size());

        int cacheTreeAll = 0;
        for (Map<String, Object> _data : memberTreeData) {
            TreeNode node = this.transNode(_data);
            // Only rows from the main query are counted into CACHE_TREE_ALL; ancestor rows added
            // for structure are not.
            cacheTreeAll++;
            groupNode(node, _tmpNodeMap, _data);
        }
        if (pageCache != null) {
            pageCache.put("CACHE_TREE_ALL", String.valueOf(cacheTreeAll));
        }
        if (parentData != null) {
            boolean isF8 = this.getF7Parameter().getFunctionType() == 1;
            for (Map<String, Object> _data : parentData) {
                TreeNode node = this.transNode(_data);
                // In F8 the ancestor rows are only there to connect the matched members, so they
                // cannot be selected.
                if(isF8){
                    node.setDisabled(true);
                }

                groupNode(node, _tmpNodeMap, _data);
            }
        }

        List<TreeNode> nodes = Lists.newLinkedList();
        List<TreeNode> noParent = Lists.newLinkedList();

        // 按 level、dseq 排序后建立 id 到节点的映射
        Map<String, TreeNode> tmpNodeMap = Maps.newLinkedHashMapWithExpectedSize(memberTreeData.size());
        _tmpNodeMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(o -> {
            Map<Integer, List<TreeNode>> levelMap = o.getValue();
            levelMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
                for (TreeNode treeNode : e.getValue()) {
                    // A later node with an id that is already in the map replaces the earlier one
                    // but keeps its position.
                    tmpNodeMap.put(treeNode.getId(), treeNode);
                }
            });
        });

        for (TreeNode _node : tmpNodeMap.values()) {
            if (isRootNode(_node)) {
                // Only the first top-level node is kept as root; it takes in the orphans below.
                if (root == null) {
                    root = _node;
                }
                nodes.add(_node);
            } else {
                TreeNode parent = this.getParentNode(_node, tmpNodeMap);
                if (parent != null) {
                    parent.addChild(_node);
                } else {
                    noParent.add(_node);
                }
            }
        }
        // Example: A (parent "0"), B (parent A) and C (parent X, not in the map) give the node
        // list [A], with B and C both children of A. If there were no top-level node, C would be
        // added to the list with an empty parent id.
        if (!noParent.isEmpty()) {
            if (root != null) {
                for (TreeNode _node : noParent) {
                    _node.setParentid(root.getId());
                    root.addChild(_node);
                }
            } else {
                for (TreeNode _node : noParent) {
                    _node.setParentid("");
                    nodes.add(_node);
                }
            }
        }
        return nodes;
    }

    private void groupNode(TreeNode node, Map<Integer, Map<Integer, List<TreeNode>>> _tmpNodeMap, Map<String, Object> _data) {
        // Levels and dseq values that are not Integer, including missing ones, count as 0 and sort
        // before all others.
        Integer level = getInt(_data, "level");
        Integer dseq = getInt(_data, "dseq");
        List<TreeNode> treeNodes = _tmpNodeMap.computeIfAbsent(level, k -> new LinkedHashMap<>(16))
                .computeIfAbsent(dseq, k -> new ArrayList<>(10));
        treeNodes.add(node);
    }

    private Integer getInt(Map<String, Object> _data, String key) {
        Object obj = _data.get(key);
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return 0;
    }

    protected TreeNode getParentNode(TreeNode node,Map<String,TreeNode> nodeMap){
        if(node == null || nodeMap == null){
            return null;
        }

        // Looks up the parent by its id string; a parent id missing from the map gives null, and
        // the caller treats that node as an orphan.
        return nodeMap.get(node.getParentid());
    }

    protected void afterTransTreeNodes(List<TreeNode> nodes){

        // Runs after linking, so checkNode reaches every node through the child lists.
        this.checkNode(nodes);
    }

    protected boolean isRootNode(TreeNode node){
        // Empty and "0" parent ids both mark a top-level member.
        return StringUtils.isEmpty(node.getParentid()) || "0".equals(node.getParentid());
    }

    protected void checkNode(List<TreeNode> nodes){
        nodes.forEach(this::checkNodeRecursively);
    }

    /**
     * Node data without the "dt" key is dropped. Child lists are walked recursively; an empty one
     * is kept, since it marks a non-leaf node whose children stepLoadTree loads later.
     */
    private void checkNodeRecursively(TreeNode node) {
        if (node == null) {
            return;
        }

        // 确保node.getData()是一个Map，然后检查是否包含DATA_TYPE
        if (node.getData() instanceof Map) {
            Map<String, Object> nodeData = (Map<String, Object>) node.getData();
            // 如果nodeData为null，或者不包含DATA_TYPE，则清空data
            if (this.hasClearNodeData(nodeData)) {
                node.setData(null);
            }
        }

        List<TreeNode> _children = node.getChildren();
        if (_children != null) {
            // 递归检查每个子节点
            for (TreeNode _child : _children) {
                checkNodeRecursively(_child);
            }
        }
    }

    protected boolean hasClearNodeData(Map<String, Object> nodeData){
        return nodeData == null || !nodeData.containsKey(DATA_TYPE);
    }

    /**
     * Used when a node is expanded. Rows that need a permission check and fail it are skipped. The
     * parent id is set to the expanded node's id instead of the row's own parent value.
     */
    protected List<TreeNode> transTreeNodes(@NotNull TreeNode parent, TreeNode root, @NotNull List<Map<String,Object>> treeData){
        List<TreeNode> children = Lists.newLinkedList();

        for (Map<String, Object> _data : treeData) {
            // The primary key must be a Long; a null id reaches nodeId.toString() and throws a
            // NullPointerException unless the row was skipped.
            Long nodeId = (Long)_data.get(this.getF7Parameter().pkField());
            if (this.hasVerifyPermission(_data) && !this.verifyPermission(nodeId)){
                continue;
            }
            TreeNode node = this.transNode(_data);
            node.setId(nodeId.toString());
            node.setParentid(parent.getId());
            children.add(node);
        }
        return children;
    }

    protected boolean isRootMember(AbstractMemberF7Parameter _f7Param,Map<String,Object> data){
        // True when the row's number equals the dimension number, which marks the dimension's own
        // member.
        return _f7Param.getDimensionNumber().equals(data.get("number"));
    }

    protected List<Map<String,Object>> queryInitData(){
        log.info("begin-query-initData.");
        List<Map<String, Object>> filterData = this.getFilterData(this.getEntityNumber(this.getF7Parameter()));

        log.info("end-query-initData.");

        return filterData;
    }

    protected List<Map<String, Object>> getFilterData(String entityNumber) {
        List<QFilter> initFilters = this.getInitFilters();
        String searchText = this.getSearchText();
        // A search matches rows whose number or name contains the text, added as one OR filter on
        // top of the initial filters.
        if(searchText != null){
            initFilters.add(new QFilter("number","like", "%" + searchText + "%").or("name","like", "%" + searchText + "%"));
        }
        // The query returns at most 100000 rows, in the order from getInitOrder.
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryTreeData", entityNumber, this.getInitFields(), initFilters.toArray(new QFilter[0]), this.getInitOrder(),100000)) {
            return CommonServiceHelper.transDataSet(ds);
        }
    }

    protected String getEntityNumber(AbstractMemberF7Parameter _f7Param) {
        return _f7Param.getEntityNumber();
    }

    protected List<Map<String, Object>> queryInitParentDataNew(List<Map<String, Object>> memberTreeData) {
        AbstractMemberF7Parameter _f7Param = this.getF7Parameter();
        // Ancestors are added only when the tree is cut; otherwise null is returned and
        // transTreeNodesNew skips the ancestor step.
        if(!_f7Param.isCutTree())return null;

        List<Map<String,Object>> parentData = Lists.newArrayList();

        String entityNumber = this.getEntityNumber(_f7Param);

        // 由长编码推出所有上级的长编码
        Set<String> longNumbers = new HashSet<>(16);
        for (Map<String, Object> memberTreeDatum : memberTreeData) {
            String longnumber = (String)memberTreeDatum.get("longnumber");

            if(longnumber == null)continue;
            // Each '!' cut yields the next ancestor's long number. Example: "D!A!B" adds "D!A" and
            // then "D" and stops, because "D" has no '!'.
            while (!longnumber.isEmpty()){
                int index = longnumber.lastIndexOf('!');
                if(index < 0)break;
                longnumber = longnumber.substring(0,index);
                longNumbers.add(longnumber);
            }
        }
        // Ancestors already in the result are dropped. Example: with rows "D!A!B" and "D!A", only
        // "D" is left to query.
        for (Map<String, Object> memberTreeDatum : memberTreeData) {
            longNumbers.remove(memberTreeDatum.get("longnumber"));
        }
        if (!longNumbers.isEmpty()) {
            // Ancestors are queried with only the dimension filter, not the initial filters, so
            // they are found even if they fail the search or other row filters.
            QFilter filter = _f7Param.getDimensionFilter().and("longnumber", "in",longNumbers);
            try (DataSet ds = QueryServiceHelper.queryDataSet("queryTreeData", entityNumber, this.getInitFields(), filter.toArray(), this.getInitOrder())) {
                parentData = CommonServiceHelper.transDataSet(ds);
            }
        }
        return parentData;
    }

    @Deprecated
    protected Set<String> queryInitParentData(List<Map<String, Object>> memberTreeData){
        return Sets.newLinkedHashSetWithExpectedSize(1024);
    }

    @Deprecated
    protected Set<String> getAllParentIdSetByLongNumber(AbstractMemberF7Parameter _f7Param, List<String> longNumberList) {
        return null;
    }

    /**
     * A non-leaf row gets an empty child list, which stepLoadTree fills on demand. isleaf
     * only has an effect when it is a Boolean. In function type 1 (F8), a non-leaf is disabled
     * when only leaves may be selected. A top-level non-leaf is disabled when the root may not be
     * selected.
     */
    protected TreeNode transNode(@NotNull Map<String,Object> nodeData){
        TreeNode node = new TreeNode();
        Long memberId = (Long)nodeData.get(this.getF7Parameter().pkField());
        node.setId(IDUtils.toString(memberId));
        // The parent id comes from the row's "parent.id"; transTreeNodesNew links nodes by this
        // value.
        node.setParentid(IDUtils.toString(nodeData.get("parent.id")));
        node.setText(F7TreeUtils.nodeShowType(nodeData,this.getF7Parameter().getShowType()));

        Object isLeaf = nodeData.get("isleaf");
        boolean isF8 = this.getF7Parameter().getFunctionType() == 1;
        if(isLeaf instanceof Boolean){
            boolean _isLeaf = (Boolean)isLeaf;
            if(!_isLeaf){
                node.addChildren(new ArrayList<>());

                if(isF8 && this.getF7Parameter().isOnlySelLeaf()){
                    node.setDisabled(true);
                }
                if(isF8
                        && ( StringUtils.isEmpty(node.getParentid()) || "0".equals(node.getParentid()) )
                        && !this.getF7Parameter().isCanSelectRoot()){
                    node.setDisabled(true);
                }
            }
        }
        // Selected members are collected during conversion; afterBuilderTree later checks them in
        // F8.
        if (this.checkHasSelect(node.getId())) {
            this.getSelected().add(node);
        }

        AbstractMemberF7Parameter f7Parameter = this.getF7Parameter();
        // Permission ids disable nodes only in F8, and only when the id set is not null.
        if (f7Parameter.isVerifyPermission()) {
            Set<Long> permissionIds = f7Parameter.getPermissionIds();
            if (isF8) {
                if (permissionIds != null && !permissionIds.contains(memberId)) {
                    node.setDisabled(true);
                }
            }
        }

        return node;
    }

    protected Long getNodeId(@NotNull Map<String,Object> nodeData){
        return (Long)nodeData.get(this.getF7Parameter().pkField());
    }

    @Override
    protected List<TreeNode> getChildrenNode(TreeNode parent,TreeNode root){
        if(parent == null) return null;

        AbstractMemberF7Parameter _f7Param = this.getF7Parameter();
        this.log.info("begin-query-stepData.");
        List<Map<String,Object>>treeData;
        try (DataSet ds = QueryServiceHelper.queryDataSet("queryTreeData", this.getEntityNumber(_f7Param), _f7Param.fields(), this.getStepFilters(parent), _f7Param.getOrderBy())) {
            treeData = CommonServiceHelper.transDataSet(ds);
        }
        this.log.info("end-query-stepData.");
        return this.transTreeNodes(parent,root,treeData);
    }

    @Override
    protected List<TreeNode> getCheckedChildrenNode(List<TreeNode> children) {
        // Returns null, not an empty list, for missing or empty children; otherwise keeps only the
        // children whose ids are selected.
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
        return getF7Parameter().isVerifyPermission();
    }

    @Override
    protected Set<Long> loadPermission() {
        // Permission ids are loaded by the parameter itself.
        return getF7Parameter().$loadPermission();
    }
    
}
