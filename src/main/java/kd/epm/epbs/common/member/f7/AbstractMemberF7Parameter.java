/*
 * Holds the settings of a member-picker dialog for one model's dimension and turns them into query
 * conditions. Subclasses supply the permission set, the dimension lookup, the view/base switch and
 * the range filter. filters() builds a condition set once per mode, tree or flat, and caches it.
 * It starts from the model, dimension, enable, leaf, root-level and custom conditions, then
 * narrows the rows by permission ids, manager-permission ids and the chosen range. listFilter()
 * copies the flat set and adds the range, leaf-only and custom list conditions. Selected members
 * are held as SelectedData, and incoming ids can be screened against the permission set.
 * loadData() resolves the dimension record and its root member.
 */
package kd.epm.epbs.common.member.f7;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.ShowTypeEnum;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.BatchProcessHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.QFBuilder;
import kd.epm.epbs.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * The transient fields (dimension, root member, permission caches, filter builders) are skipped by
 * Java serialization and come back as null or false. A restored copy therefore reloads permissions
 * and rebuilds its filters on first use.
 */
public abstract class AbstractMemberF7Parameter implements Serializable, ITreeBuilder {
    protected static final Log log = LogFactory.getLog(AbstractMemberF7Parameter.class);

    private static final long serialVersionUID = 1L;

    /**
     * 普通形态
     **/
    public static final int DEFAULT_SHOW = 0;

    /**
     * 范围形态
     **/
    public static final int SHOW_RANGE = 1;


    /**
     * 选择框类型
     **/
    private int functionType = DEFAULT_SHOW;

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getFunctionType() {
        return functionType;
    }

    /**
     * 自定义扩展参数
     **/
    private Map<String, Object> customParams = new HashMap<>();

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    /***
     * 是否校验权限
     */
    private boolean verifyPermission = true;

    public void setVerifyPermission(boolean verifyPermission) {
        this.verifyPermission = verifyPermission;
    }

    public boolean isVerifyPermission() {
        return verifyPermission;
    }

    /**
     * Marks that loadPermission has already run, so a null result, meaning unrestricted, is
     * remembered too and not loaded again.
     */
    @JsonIgnore
    private transient boolean checkPermission = false;

    /**
     * 权限成员
     **/
    @JsonIgnore
    private transient Set<Long> permissionIds = null;

    /**
     * Goes through the lazy loader, so the first call may run the subclass's permission query.
     */
    public Set<Long> getPermissionIds() {
        return $loadPermission();
    }

    /**
     * The base gives no condition. When a subclass returns one and the permission set is
     * non-empty, addIdsQf adds this filter in place of an explicit id list.
     */
    public QFilter getPermissionIdFilter() {
        return null;
    }

    @JsonIgnore
    private transient boolean checkManagerPermission = false;


    /**
     * 成员管理权限
     **/
    @JsonIgnore
    private transient Set<Long> managerPermissionIds = null;

    /**
     * Runs loadPermission at most once per instance. A null result means no restriction, both here
     * and in addIdsQf and filterSelectedData. An empty set makes addIdsQf match nothing.
     */
    public Set<Long> $loadPermission() {
        if (!checkPermission) {
            permissionIds = loadPermission();
            checkPermission = true;
        }

        return permissionIds;
    }

    /**
     * Return null for "no restriction". An empty set yields the always-false 1 != 1 condition in
     * addIdsQf.
     */
    protected abstract Set<Long> loadPermission();

    /**
     * 是否校验成员管理权限
     */
    private boolean verifyManagerPermission = false;

    public void setVerifyManagerPermission(boolean verifyManagerPermission) {
        this.verifyManagerPermission = verifyManagerPermission;
    }

    public boolean isVerifyManagerPermission() {
        return verifyManagerPermission;
    }

    /**
     * 是否显示叶子成员
     */
    private boolean showLeaf = false;

    public void setShowLeaf(boolean showLeaf) {
        this.showLeaf = showLeaf;
    }

    public boolean isShowLeaf() {
        return showLeaf;
    }

    /**
     * 过滤不符合的行
     **/
    private boolean cutTree = true;

    @Deprecated
    public void setCutTree(boolean cutTree) {
        this.cutTree = cutTree;
    }

    public boolean isCutTree() {
        return cutTree;
    }

    /**
     * 选择范围:key=成员ID，value=item的热点，参见ShowScope
     **/
    private Map<Long, Integer> selectRange = null;

    public void setSelectRange(Map<Long, Integer> selectRange) {
        this.selectRange = selectRange;
    }

    public Map<Long, Integer> getSelectRange() {
        return selectRange;
    }

    /**
     * Ids that IDUtils.isNull rejects are ignored. The linked map keeps insertion order, and
     * adding the same id again replaces its range value but keeps its first position.
     */
    public void addSelectRange(@NotNull Long memberId, int range) {
        if (IDUtils.isNull(memberId)) {
            return;
        }
        if (selectRange == null) {
            selectRange = Maps.newLinkedHashMap();
        }
        selectRange.put(memberId, range);
    }

    /**
     * A null or empty map is a no-op. Entries for ids already present overwrite their earlier
     * range values.
     */
    public void addSelectRange(Map<Long, Integer> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        if (selectRange == null) {
            selectRange = Maps.newLinkedHashMap();
        }
        selectRange.putAll(ranges);
    }


    /**
     * 显示层级,key=成员ID，value=显示层级
     */
    private Map<Long, Integer> rangeLevel = null;

    public void setRangeLevel(Map<Long, Integer> rangeLevel) {
        this.rangeLevel = rangeLevel;
    }

    public Map<Long, Integer> getRangeLevel() {
        return rangeLevel;
    }

    /**
     * Ids rejected by IDUtils.isNull and levels of zero or below are ignored. For example, (42, 0)
     * leaves rangeLevel unchanged.
     */
    public void addRangeLevel(Long memberId, int level) {
        if (IDUtils.isNull(memberId) || level <= 0) {
            return;
        }
        if (rangeLevel == null) {
            rangeLevel = Maps.newLinkedHashMap();
        }
        rangeLevel.put(memberId, level);
    }

    public void addRangeLevel(Map<Long, Integer> rangeLevels) {
        if (rangeLevels == null || rangeLevels.isEmpty()) {
            return;
        }
        if (rangeLevel == null) {
            rangeLevel = Maps.newLinkedHashMap();
        }
        rangeLevel.putAll(rangeLevels);
    }


    /**
     * 界面选择范围
     */
    private Set<Long> selectRangeIds = null;

    /**
     * 选择范围
     *
     * @param selectRangeIds
     */
    public void setSelectRangeIds(Set<Long> selectRangeIds) {
        this.selectRangeIds = selectRangeIds;
    }

    public Set<Long> getSelectRangeIds() {
        return selectRangeIds;
    }

    private boolean mustSelected = true;

    public void setMustSelected(boolean mustSelected) {
        this.mustSelected = mustSelected;
    }

    public boolean isMustSelected() {
        return mustSelected;
    }

    /**
     * 是否能显示停用
     */
    private boolean showDisableVisible = true;

    public void setShowDisableVisible(boolean showDisableVisible) {
        this.showDisableVisible = showDisableVisible;
    }

    public boolean isShowDisableVisible() {
        return showDisableVisible;
    }

    /**
     * 是否选中停用
     **/
    private boolean showDisable = false;

    public void setShowDisable(boolean showDisable) {
        this.showDisable = showDisable;
    }

    public boolean isShowDisable() {
        return showDisable;
    }

    /**
     * 是否显示未生效的成员
     */
    private boolean showNotEnable = false;

    public boolean isShowNotEnable() {
        return showNotEnable;
    }

    public void setShowNotEnable(boolean showNotEnable) {
        this.showNotEnable = showNotEnable;
    }

    /**
     * 前台默认返回字段
     **/
    private String fields = null;

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getFields() {
        return fields;
    }

    public String fields() {
        return this.fields;
    }

    /**
     * Cached results of filters(true) and filters(false). They are built on first request and
     * never cleared, so settings changed after that first call do not reach them.
     */
    private transient QFBuilder treeBuilder = null;
    private transient QFBuilder noTreeBuilder = null;

    /**
     * 构造非树形成员所需的filters
     *
     * @return
     */
    public QFBuilder filters() {
        return filters(false);
    }


    /**
     * Each mode is built once, by $filters followed by addIdsQf, and the same instance is then
     * returned on every call. Conditions a caller adds to the returned builder stay in it for
     * later calls, which is why listFilter works on a copy.
     */
    public QFBuilder filters(boolean isBuildTree) {
        if (isBuildTree) {
            if (treeBuilder == null) {
                treeBuilder = $filters(true);
                addIdsQf(treeBuilder, true);
            }
            return treeBuilder;
        } else {
            if (noTreeBuilder == null) {
                noTreeBuilder = $filters(false);
                addIdsQf(noTreeBuilder, false);
            }
            return noTreeBuilder;
        }
    }

    /**
     * Hook that receives the final id set before it becomes a condition and may remove ids in
     * place. If it empties the set, addIdsQf falls into the match-nothing branch. The base does
     * nothing.
     */
    protected void filterEntityVersion(Set<Long> ids) {
        return;
    }

    /**
     * ids starts as null, meaning unrestricted, and is narrowed step by step: permission set, then
     * manager permission, then (tree mode only) the range ids. Every non-null ids here is a
     * private copy, so narrowing it leaves the loaded or caller-supplied sets untouched.
     */
    public void addIdsQf(QFBuilder builder, boolean isBuildTree) {
        Set<Long> ids = null;
        if (isVerifyPermission()) {
            Set<Long> _permissionIds = $loadPermission();
            // A copy, so narrowing ids below leaves the loaded permission set as it is.
            ids = _permissionIds == null ? null : new HashSet<>(_permissionIds);
            // With a subclass permission filter the id list is dropped (ids becomes null), so the
            // later manager and range steps start again from unrestricted.
            if (_permissionIds != null && !_permissionIds.isEmpty()) {
                QFilter permissionIdFilter = getPermissionIdFilter();
                if (permissionIdFilter != null) {
                    ids = null;
                    builder.add(getPermissionIdFilter());
                }
            }
        }
        // The manager permission set is loaded once and cached. A null result leaves ids unchanged
        // through retainIds.
        if (isVerifyManagerPermission()) {
            if (!checkManagerPermission) {
                managerPermissionIds = this.loadManagerPermission();
                checkManagerPermission = true;
            }
            ids = retainIds(ids, managerPermissionIds);
        }

        // Range conditions are applied here only when building the tree. The flat list gets them
        // from listFilter instead.
        if (isBuildTree) {
            if (getSelectRange() != null) {
                QFilter selectRangeFilter = getSelectRangeFilter();
                if (selectRangeFilter != null) {
                    builder.add(selectRangeFilter);
                }
            }

            if (getSelectRangeIds() != null) {
                ids = retainIds(ids, getSelectRangeIds());
            }
        }

        // Three cases: an empty set matches nothing, up to 10000 ids become a single "in"
        // condition, and larger sets go through the pre-query below.
        if (ids != null) {
            filterEntityVersion(ids);
            if (ids.isEmpty()) {
                // A constant condition that is never true, so the query returns no rows.
                builder.add("1", "!=", 1);
            } else if (ids.size() <= 10000) {
                builder.add(pkField(), "in", ids);
            } else {
                // 预优化,优化SQL
                Set<Long> _ids = QueryServiceHelper.query(getEntityNumber(), pkField(), builder.toArray()).stream()
                        .map(o -> o.getLong(pkField())).collect(Collectors.toSet());

                // More than 10000 ids: the rows already matching the builder's conditions are
                // queried from the shown entity first, and the id condition is then written against
                // whichever side is smaller. No matching rows means nothing can match.
                if (_ids.isEmpty()) {
                    builder.add("1", "!=", 1);
                } else {
                    // Keeps the full id set, since ids is narrowed in the next step.
                    Set<Long> finalIds = new HashSet<>(ids);
                    ids.removeIf(o -> !_ids.contains(o));
                    if (ids.isEmpty()) {
                        builder.add("1", "!=", 1);
                    } else {
                        // Example: ids has 12000 entries and the query returns 15000 rows, 11000
                        // of them in ids. ids becomes those 11000, and _ids keeps the 4000
                        // matching rows that are not allowed.
                        _ids.removeIf(finalIds::contains);
                        QFBuilder idBuilder = new QFBuilder();
                        // 取子集
                        if (ids.size() < _ids.size()) {
                            // Ids are split into batches of 10000, each turned into an "in"
                            // condition, and the batches are OR-ed: a row passes if it is in any
                            // batch.
                            BatchProcessHelper.batchConsume(Arrays.asList(ids.toArray()), 10000,
                                    o -> idBuilder.or(this.pkField(), "in", o));
                        } else {
                            // Excluded ids are split into batches of 10000, and the "not in"
                            // conditions are AND-ed: a row must be absent from every batch.
                            BatchProcessHelper.batchConsume(Arrays.asList(_ids.toArray()), 10000,
                                    o -> idBuilder.and(this.pkField(), "not in", o));
                        }
                        builder.add(idBuilder.toFilter());
                    }
                }
            }
        }
    }


    /**
     * Uses the stored modelId as is. If it is null, the condition is built with a null value.
     */
    public QFilter getModelFilter() {
        return new QFilter("model", "=", modelId);
    }

    public QFilter getDimensionFilter() {
        return new QFilter("dimension", "=", dimensionId);
    }

    /**
     * Override hook for the starting condition set. filters() still applies addIdsQf on top of
     * whatever it returns.
     */
    protected QFBuilder $filters(boolean isBuildTree) {
        return this.getBaseQfBuilder(isBuildTree);
    }

    protected Set<Long> retainIds(Set<Long> ids1, Set<Long> ids2) {
        // This is an intersection where null means unrestricted. (null, B) gives a copy of B, (A,
        // null) gives A, and {1,2,3} with {2,3,4} gives {2,3}. ids1 is narrowed in place, ids2 is
        // left as it is.
        if (ids1 != null) {
            if (ids2 != null) {
                ids1.retainAll(ids2);
            }
        } else {
            ids1 = ids2 == null ? null : new HashSet<>(ids2);
        }
        return ids1;
    }

    /**
     * Base conditions shared by both modes: model, dimension, leaf, enable, root level and
     * customCommFilters.
     */
    protected QFBuilder getBaseQfBuilder(boolean isBuildTree) {
        QFBuilder builder = new QFBuilder();
        builder.add(getModelFilter());
        builder.add(getDimensionFilter());

        // Without showLeaf, the tree loads only non-leaf members (isleaf "0").
        if (isBuildTree && !isShowLeaf()) {
            builder.add(new QFilter("isleaf", "=", "0"));
        }

        if (!isShowNotEnable()) {
            builder.add("enable", "=", "1");
        }
        // showDisable drops the enable condition added just above, so enabled and disabled members
        // both pass whatever showNotEnable says.
        if (this.isShowDisable()) {
            builder.remove("enable");
        }

        //是否能选择根节点
        if (!this.isCanSelectRoot() && !isBuildTree) {
            builder.add("level", ">", 1);
        }

        // 自定义过滤
        if (this.getCustomCommFilters() != null) {
            builder.add(this.customCommFilter());
        }

        return builder;
    }

    /**
     * Called whenever selectRange is set. Returning null adds no condition.
     */
    protected abstract QFilter getSelectRangeFilter();

    /**
     * 构造成员列表界面使用过滤条件
     *
     * @return
     */
    public QFBuilder listFilter() {
        // This adds to a copy of the cached builder returned by filters().
        QFBuilder builder = new QFBuilder().add(filters().getFilters());
        // selectRange takes precedence: when it is set, selectRangeIds is ignored for the list.
        if (this.getSelectRange() != null) {
            // 范围选择
            QFilter selectRangeFilter = getSelectRangeFilter();
            if (selectRangeFilter != null) {
                builder.add(selectRangeFilter);
            }
        } else {
            if (this.getSelectRangeIds() != null) {
                // 范围选择
                Set<Long> _selectRangeIds = new HashSet<>(this.getSelectRangeIds());
                if (_selectRangeIds.isEmpty()) {
                    // An empty range id set is written as pk = 0 rather than as an empty "in"
                    // list.
                    builder.add(this.pkField(), "=", 0L);
                } else {
                    builder.add(this.pkField(), "in", _selectRangeIds);
                }
            }
        }
        // Leaf-only selection narrows just the list. The tree is unaffected.
        if (this.isOnlySelLeaf()) {
            builder.add("isleaf", "=", "1");
        }
        if (this.getCustomFilters() != null) {
            builder.add(customFilter());
        }
        return builder;
    }

    protected QFilter getBusinessFilter() {
        return null;
    }


    /**
     * 供子类重载
     *
     * @return
     */
    @JsonIgnore
    public String pkField() {
        // The key column used in every id condition: memberid for view rows, id for base data
        // rows.
        return isView() ? "memberid" : "id";
    }

    /**
     * 成员管理权限
     *
     * @return
     */
    public Set<Long> loadManagerPermission() {
        // The base returns null, which addIdsQf treats as no manager restriction.
        return null;
    }

    /**
     * 树形成员前端使用，可责改为是否显示根节点
     */
    private boolean canSelectRoot = true;

    /**
     * 用于根节点是否显示与包含 true 显示
     *
     * @param canSelectRoot
     */
    public void setCanSelectRoot(boolean canSelectRoot) {
        this.canSelectRoot = canSelectRoot;
    }

    public boolean isCanSelectRoot() {
        return canSelectRoot;
    }

    /**
     * 序列化的qfilters
     */
    private String customCommFilters = null;

    public void setCustomCommFilters(String customCommFilters) {
        this.customCommFilters = customCommFilters;
    }

    public String getCustomCommFilters() {
        return customCommFilters;
    }

    /**
     * Deserializes on every call, so each caller gets its own QFilter.
     */
    public QFilter customCommFilter() {
        if (customCommFilters != null) {
            return QFilter.fromSerializedString(customCommFilters);
        }
        return null;
    }

    /**
     * 添加过滤条件
     *
     * @param filters
     */
    public void addCustomCommFilter(List<QFilter> filters) {
        // AND-merges the list into the stored serialized condition. The existing condition, or
        // else the list's first item, is the base. Example: nothing stored and [A, B, C] gives
        // A.and(B).and(C), stored serialized. Conditions added after filters() has cached its
        // builder do not reach that builder.
        if (filters == null || filters.isEmpty()) {
            return;
        }
        QFilter filter;
        int index = 0;
        if (StringUtils.isNotEmpty(customCommFilters)) {
            filter = QFilter.fromSerializedString(customCommFilters);
        } else {
            filter = filters.get(0);
            index = 1;
        }

        int in = filters.size();
        for (int i = index; i < in; i++) {
            filter.and(filters.get(i));
        }

        customCommFilters = filter.toSerializedString();
    }

    /**
     * A null filter is ignored. Otherwise it is merged through the list overload.
     */
    public void addCustomCommFilter(QFilter filter) {
        if (filter == null) {
            return;
        }
        addCustomCommFilter(Collections.singletonList(filter));
    }

    private boolean onlySelLeaf = false;

    public void setOnlySelLeaf(boolean onlySelLeaf) {
        this.onlySelLeaf = onlySelLeaf;
    }

    public boolean isOnlySelLeaf() {
        return onlySelLeaf;
    }

    /**
     * 自定义过滤条件，序列化的qfilters
     **/
    public String customFilters = null;

    private Long modelId;
    private Long dimensionId;
    private String dimensionNumber;
    private String dimensionName = null;
    /**
     * Read through getOrderBy, which falls back to "longnumber" when this is empty.
     */
    protected String orderBy;
    private boolean multiSelect = true;
    protected List<SelectedData> selectedMembers;
    /**
     * Filled from the dimension record's "membermodel" field by loadData or initDimensionInfo.
     */
    private String entityNumber = null;
    private boolean showView = true;
    private boolean showCustomProperty;
    /**
     * 显示类型(名称或编码)
     **/
    private String showType = ShowTypeEnum.NUMNAME.getValue();

    private String showScope;

    public boolean isShowView() {
        return showView;
    }

    public void setShowView(boolean showView) {
        this.showView = showView;
    }

    public String getShowScope() {
        return showScope;
    }

    public void setShowScope(String showScope) {
        this.showScope = showScope;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    /**
     * Cached dimension record. loadData reloads it when it is null or belongs to a different id.
     */
    private transient DynamicObject dimension = null;

    public DynamicObject getDimension() {
        return dimension;
    }

    private void setDimension(@NotNull DynamicObject dimension) {
        this.dimension = dimension;
    }

    private transient DynamicObject rootMember = null;
    private static final String DEFAULT_ORDER = "longnumber";

    public void setRootMember(DynamicObject rootMember) {
        this.rootMember = rootMember;
    }

    public DynamicObject getRootMember() {
        return rootMember;
    }

    public String getDimensionNumber() {
        return dimensionNumber;
    }

    public void setDimensionNumber(String dimensionNumber) {
        this.dimensionNumber = dimensionNumber;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    /**
     * 获取弹窗显示的实体numberID,视图模式时使用视图实体，非视图模式使用维度配置实体
     */
    public String getEntityNumber() {
        // In view mode the subclass must supply the view form id, since the base
        // getViewMemberFormId returns an empty string.
        if (isView()) {
            return this.getViewMemberFormId();
        }
        return baseEntityNumber();
    }

    /**
     * 获取维度基础数据的实体numberID
     */
    public String baseEntityNumber() {
        return entityNumber;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * The default is written back into the field, so after the first call orderBy is never empty
     * and a serialized copy carries "longnumber".
     */
    public String getOrderBy() {
        if (StringUtils.isEmpty(orderBy)) {
            orderBy = DEFAULT_ORDER;
        }

        return orderBy;
    }

    @Deprecated
    public void setSelectIds(List<String> selectIds) {
        if (selectIds != null) {
            List<SelectedData> selectedMembers = new ArrayList<>(selectIds.size());
            for (String selectId : selectIds) {
                String[] tmpStr = selectId.split("@");
                if (tmpStr.length != 2) {
                    continue;
                }
                try {
                    SelectedData selectedMember = newSelectedMember(dimensionId, Long.parseLong(tmpStr[0]));
                    selectedMember.setScope(Integer.parseInt(tmpStr[1]));
                    selectedMembers.add(selectedMember);
                } catch (Exception ex) {
                    log.error("selectedIds-trans-error:", ex.getMessage());
                }
            }
            setSelectedMembers(selectedMembers);
        } else {
            this.selectedMembers = null;
        }
    }

    /**
     * Does nothing. The map read by getSelectedData is always derived from selectedMembers.
     */
    public void setSelectedData() {
    }

    @Deprecated
    @JsonIgnore
    public Map<Long, Integer> getSelectedData() {
        // Maps each selected id to its scope, and a duplicate id keeps the first scope. With no
        // selection it returns an immutable empty map.
        if (selectedMembers != null) {
            return selectedMembers.stream().collect(
                    Collectors.toMap(o -> IDUtils.toLong(o.getId()), SelectedData::getScope, (o1, o2) -> o1));
        }

        return Collections.emptyMap();
    }

    public void setSelectedMembers(List<SelectedData> selectedMembers) {
        this.selectedMembers = selectedMembers;
    }

    /**
     * Appends without permission screening or duplicate checks.
     */
    public void addSelectedMember(SelectedData selectedMember) {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>(10);
        }
        selectedMembers.add(selectedMember);
    }

    public List<SelectedData> getSelectedMembers() {
        return selectedMembers;
    }

    @JsonIgnore
    @Deprecated
    public LinkedHashMap<String, SelectedData> getSelectedMemberMap() {
        if (selectedMembers != null) {
            LinkedHashMap<String, SelectedData> selectedDataMap = new LinkedHashMap<>(selectedMembers.size());
            for (SelectedData selectedMember : selectedMembers) {
                // The key is the member's pk: "propId@id", "yearId@id" or the id alone. A later
                // member with the same key replaces the value but keeps the first position.
                selectedDataMap.put(selectedMember.getPk(), selectedMember);
            }
            return selectedDataMap;
        }
        return new LinkedHashMap<>(16);
    }

    /**
     * 子类复写
     *
     * @param dimensionId
     * @param memberId
     * @return
     */
    protected SelectedData newSelectedMember(long dimensionId, long memberId) {
        return new SelectedData(dimensionId, memberId);
    }


    @JsonIgnore
    public void setSelectIds(Map<Long, Integer> selectIds) {
        Map<Long, Integer> _selectIds = filterSelectedData(selectIds);
        List<SelectedData> selectedMembers = new ArrayList<>(_selectIds.size());
        for (Map.Entry<Long, Integer> entry : _selectIds.entrySet()) {
            SelectedData selectedMember = newSelectedMember(dimensionId, entry.getKey());
            selectedMember.setScope(entry.getValue());
            selectedMembers.add(selectedMember);

        }
        setSelectedMembers(selectedMembers);
    }

    @JsonIgnore
    public void setSelectIds(Set<Long> selectIds) {
        if (selectIds == null) {
            selectedMembers = null;
        } else {
            Map<Long, Integer> _selectIds = Maps.newLinkedHashMapWithExpectedSize(selectIds.size());
            for (Long selectId : selectIds) {
                _selectIds.put(selectId, 10);
            }
            this.setSelectIds(_selectIds);
        }
    }

    @JsonIgnore
    public void setSelectId(Long selectId) {
        if (IDUtils.isNull(selectId)) {
            return;
        }
        this.setSelectIds(Collections.singleton(selectId));
    }

    /**
     * When permission is not checked, or the loaded set is null, the given map itself is returned.
     * Otherwise keys that isMember accepts are kept only if permitted, and all other keys are
     * kept. Example: {5:10, 7:10}, both members, with permission {5} gives {5:10}.
     */
    protected Map<Long, Integer> filterSelectedData(Map<Long, Integer> selectIds) {
        if (selectIds == null || selectIds.isEmpty()) {
            return Collections.emptyMap();
        }

        if (!isVerifyPermission()) {
            return selectIds;
        }

        Set<Long> _permissionIds = $loadPermission();
        if (_permissionIds == null) {
            return selectIds;
        }

        // 过滤成员值
        Map<Long, Integer> _selectIds = Maps.newLinkedHashMapWithExpectedSize(selectIds.size());
        for (Map.Entry<Long, Integer> entry : selectIds.entrySet()) {

            if (isMember(entry.getKey())) {
                if (_permissionIds.contains(entry.getKey())) {
                    _selectIds.put(entry.getKey(), entry.getValue());
                }
            } else {
                _selectIds.put(entry.getKey(), entry.getValue());
            }
        }

        return _selectIds;
    }

    /**
     * Decides which keys filterSelectedData screens against the permission set. Keys for which
     * this is false always pass.
     */
    protected abstract boolean isMember(Long key);

    public void setCustomFilters(String customFilters) {
        this.customFilters = customFilters;
    }

    public String getCustomFilters() {
        return customFilters;
    }

    /**
     * Deserialized afresh on every call. Used only by listFilter.
     */
    public QFilter customFilter() {
        if (customFilters != null) {
            return QFilter.fromSerializedString(customFilters);
        }
        return null;
    }

    public boolean isShowCustomProperty() {
        return showCustomProperty;
    }

    public void setShowCustomProperty(boolean showCustomProperty) {
        this.showCustomProperty = showCustomProperty;
    }

    public abstract boolean canShowCustomProperty();

    private Long version = 0L;

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * Throws KDBizException with a localized message when the model or dimension id is rejected by
     * IDUtils.isNull. The model is checked first.
     */
    public void check() {
        if (IDUtils.isNull(getModelId())) {
            throw new KDBizException(ResManager.loadKDString("体系不能为空", "AbstractMemberF7Parameter_1",
                    "epm-epbs-common", new Object[0]));
        }
        if (IDUtils.isNull(getDimensionId())) {
            throw new KDBizException(ResManager.loadKDString("维度不能为空", "AbstractMemberF7Parameter_2",
                    "epm-epbs-common", new Object[0]));
        }
    }

    /**
     * Does nothing without a dimension id, and skips the lookup when the cached dimension already
     * has that id, so repeated calls are cheap.
     */
    public void loadData() {
        if (IDUtils.isNotNull(getDimensionId())) {

            // The no-argument getDimension reads the cached record. The one-argument form is the
            // subclass loader.
            if (getDimension() == null || !getDimensionId().equals(getDimension().getLong("id"))) {
                setDimension(getDimension(getDimensionId()));

                entityNumber = getDimension().getString("membermodel");
                dimensionNumber = getDimension().getString("number");
                dimensionName = getDimension().getString("name");

                QFBuilder builder = new QFBuilder();
                builder.add("model", "=", getModelId());
                builder.add("dimension", "=", getDimensionId());
                builder.add("number", "=", getDimensionNumber());
                // The root member is the row of the member entity whose number equals the
                // dimension's own number within the same model and dimension.
                rootMember = BusinessDataServiceHelper.loadSingleFromCache(entityNumber, "id", builder.toArray());
                // When no root row is found, rootMemberId keeps its previous value.
                if (rootMember != null) {
                    rootMemberId = rootMember.getLong("id");
                }
            }
        }
    }

    /**
     * 自定义范围的key
     */
    private List<String> cusRange = null;

    public void setCusRange(List<String> cusRange) {
        this.cusRange = cusRange;
    }

    public List<String> getCusRange() {
        return cusRange;
    }

    @JsonIgnore
    public abstract List<ComboItem> getRangeItems();

    private boolean lockRangeSelect = false;

    public void setLockRangeSelect(boolean lockRangeSelect) {
        this.lockRangeSelect = lockRangeSelect;
    }

    public boolean isLockRangeSelect() {
        return lockRangeSelect;
    }

    /**
     * 是否显示层级过滤
     */
    private boolean showLevel = false;

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    public boolean isShowLevel() {
        return showLevel;
    }

    /**
     * 是否显示加减成员
     */
    private boolean showExclude = false;

    public void setShowExclude(boolean showExclude) {
        this.showExclude = showExclude;
    }

    public boolean isShowExclude() {
        return showExclude;
    }

    /**
     * 加减成员
     **/
    private Set<Long> excludeMemberIds = null;

    public void setExcludeMemberIds(Set<Long> excludeMemberIds) {
        this.excludeMemberIds = excludeMemberIds;
    }

    public Set<Long> getExcludeMemberIds() {
        return excludeMemberIds;
    }

    /**
     * Ids rejected by IDUtils.isNull are ignored. The set is created on first use, and duplicates
     * collapse.
     */
    public void addExcludeMemberId(Long memberId) {
        if (IDUtils.isNull(memberId)) {
            return;
        }
        if (this.excludeMemberIds == null) {
            this.excludeMemberIds = new HashSet<>();
        }
        this.excludeMemberIds.add(memberId);
    }

    /**
     * 是否显示包含子成员的热点选择
     */
    private boolean showChildren = true;

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;
    }

    public boolean isShowChildren() {
        return showChildren;
    }

    /**
     * 是否包含子成员
     */
    private boolean includeChildren = true;

    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }

    public boolean isIncludeChildren() {
        // Returns false whenever showChildren is off, whatever includeChildren holds.
        if (!isShowChildren()) {
            return false;
        }
        return includeChildren;
    }

    /**
     * 根成员ID
     **/
    private Long rootMemberId = null;

    public void setRootMemberId(Long rootMemberId) {
        this.rootMemberId = rootMemberId;
    }

    public Long getRootMemberId() {
        return rootMemberId;
    }

    /**
     * 是否显示自定义列
     */
    private boolean showCustomPropertyColumn = true;

    public void setShowCustomPropertyColumn(boolean showCustomPropertyColumn) {
        this.showCustomPropertyColumn = showCustomPropertyColumn;
    }

    public boolean isShowCustomPropertyColumn() {
        return showCustomPropertyColumn;
    }

    public abstract String getCustomPropertyValueForm();

    public abstract String getCustomPropertyForm();

    /**
     * 视图ID
     **/
    private Long viewId = null;

    public void setViewId(Long viewId) {
        this.viewId = viewId;
        // The cached filter builders are not reset here, so the view should be set before
        // filters() is first called.
        this.isView = null; // 更新视图信息，重置标记
    }

    public Long getViewId() {
        return viewId;
    }

    /**
     * 视图编码
     */
    private String viewNumber = null;

    /**
     * An explicitly set viewId wins. Otherwise the id is looked up in the model cache, which needs
     * modelId and dimensionNumber already set.
     */
    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
        if (IDUtils.isNull(viewId)) {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(getModelId());
            ViewBean view = modelCache.getView(getDimensionNumber(), viewNumber);
            setViewId(view.getId());
        }
    }

    public String getViewNumber() {
        return viewNumber;
    }

    /**
     * 是否显示视图选择
     */
    private boolean enableView = false;

    public void setEnableView(boolean enableView) {
        this.enableView = enableView;
    }

    public boolean isEnableView() {
        return enableView;
    }

    /**
     * 弹窗显示的选择范围默认值
     */
    private String defRangeValue = null;

    /**
     * 传入默认范围类型
     *
     * @param defRangeValue
     */
    public void setDefRangeValue(String defRangeValue) {
        this.defRangeValue = defRangeValue;
    }

    /**
     * Stored as its decimal string, for example 2 becomes "2".
     */
    public void setDefRangeValue(int defRangeValue) {
        this.defRangeValue = String.valueOf(defRangeValue);
    }

    public String getDefRangeValue() {
        return defRangeValue;
    }

    /**
     * 返回的数据类名，主要是特指自定义的成员对象
     **/
    private String returnClassName = null;

    public void setReturnClassName(String returnClassName) {
        this.returnClassName = returnClassName;
    }

    public String getReturnClassName() {
        return returnClassName;
    }

    /**
     * 是否返回全量数据
     */
    private boolean returnAllData = false;

    public void setReturnAllData(boolean returnAllData) {
        this.returnAllData = returnAllData;
    }

    public boolean isReturnAllData() {
        return returnAllData;
    }

    /**
     * 获取选中值
     *
     * @return
     */
    @JsonIgnore
    public ListSelectedRowCollection selectedListRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        List<SelectedData> selectedMembers = this.getSelectedMembers();
        if (selectedMembers != null && !selectedMembers.isEmpty()) {
            for (SelectedData selectedData : selectedMembers) {
                ListSelectedRow row = new ListSelectedRow(selectedData.getId());
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("scope", selectedData.getScope());
                row.setDataMap(dataMap);
                rows.add(row);
            }
        }

        return rows;
    }

    /**
     * Leaves every dimension field unset until setters or loadData fill them.
     */
    protected AbstractMemberF7Parameter() {
    }

    /**
     * getDimension is an overridable call made from the constructor, so a subclass override runs
     * before the subclass's own fields are initialized and must not rely on them.
     */
    protected AbstractMemberF7Parameter(@NotNull Long modelId, @NotNull Long dimensionId) {
        this.modelId = modelId;
        // initBaseParam does not store the record in the cached dimension field, so a later
        // loadData fetches it again.
        this.initBaseParam(modelId, getDimension(dimensionId));
    }

    protected AbstractMemberF7Parameter(@NotNull Long modelId, @NotNull String dimensionNumber) {
        this.modelId = modelId;
        this.initBaseParam(modelId, getDimension(modelId, dimensionNumber));
    }

    protected AbstractMemberF7Parameter(@NotNull Long modelId, @NotNull DynamicObject dimension) {
        this.modelId = modelId;
        this.initBaseParam(modelId, dimension);
    }

    protected AbstractMemberF7Parameter(@NotNull Long modelId, @NotNull DynamicObject dimension, @NotNull String returnClassName) {
        this.modelId = modelId;
        this.initBaseParam(modelId, dimension);
        this.setReturnClassName(returnClassName);
    }

    /**
     * Switches to range form and shows leaf members in the tree as well.
     */
    public void initF8() {
        this.setFunctionType(AbstractMemberF7Parameter.SHOW_RANGE);
        this.setShowLeaf(true);
    }

    protected abstract DynamicObject getDimension(@NotNull Long modelId, @NotNull String dimensionNumber);

    protected abstract DynamicObject getDimension(@NotNull Long dimensionId);

    /**
     * A null dimension record throws KDBizException before any field is touched.
     */
    protected void initBaseParam(@NotNull Long modelId, DynamicObject dimension) {
        if (dimension == null) {
            throw new KDBizException(
                    ResManager.loadKDString("维度信息不能为空", "AbstractMemberF7Parameter_3", "epm-epbs-common",
                            new Object[0]));
        }
        setModelId(modelId);
        this.initDimensionInfo(dimension);
    }

    /**
     * Also caches the record, so a later loadData sees a matching dimension, skips its lookup and
     * leaves the root member as it was.
     */
    public void initDimensionInfo(long dimensionId) {
        DynamicObject dimension = getDimension(dimensionId);
        this.setDimension(dimension);
        this.initDimensionInfo(dimension);
    }

    /**
     * Copies id, number, name and member entity from the record but does not cache the record
     * itself.
     */
    public void initDimensionInfo(DynamicObject dimension) {
        this.setDimensionId(dimension.getLong("id"));
        this.setDimensionNumber(dimension.getString("number"));
        this.setDimensionName(dimension.getString("name"));
        this.setEntityNumber(dimension.getString("membermodel"));
    }

    /**
     * 基础数据  / 视图
     *
     * @return
     */
    public abstract boolean isView();

    /**
     * 基础数据模型
     *
     * @return
     */
    public abstract String getF7FormId();

    /**
     * 基础数据模型Tree
     *
     * @return
     */
    public abstract String getF8FormId();

    /**
     * 基础数据 / 视图标记
     */
    protected Boolean isView = null;

    /**
     * The base has no float form and returns an empty string.
     */
    public String getF8FloatFormId() {
        return "";
    }

    /**
     * 视图F7成员 成员和视图显示
     */
    public String getViewMemberFormId() {
        return "";
    }

    private String viewSign = null;

    private List<Long> viewFilterList;

    public void setViewSign(String viewSign) {
        this.viewSign = viewSign;
    }

    public String getViewSign() {
        return this.viewSign;
    }

    public List<Long> getViewFilterList() {
        return this.viewFilterList;
    }

    public void setViewFilterList(List<Long> viewFilterList) {
        this.viewFilterList = viewFilterList;
    }

    private boolean isFloat = false;
    private boolean isFloatAddNew = false;
    /*浮动参照的父节点id*/
    private Long floatParentId = null;

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    public boolean isFloat() {
        return isFloat;
    }

    public void setFloatAddNew(boolean floatAddNew) {
        isFloatAddNew = floatAddNew;
    }

    public boolean isFloatAddNew() {
        return isFloatAddNew;
    }

    public void setFloatParentId(Long floatParentId) {
        this.floatParentId = floatParentId;
    }

    public Long getFloatParentId() {
        return floatParentId;
    }

    //切换视图时是否删除选中项
    private boolean clearSelectWhenChangeView = true;


    public boolean isClearSelectWhenChangeView() {
        return clearSelectWhenChangeView;
    }

    public void setClearSelectWhenChangeView(boolean clearSelectWhenChangeView) {
        this.clearSelectWhenChangeView = clearSelectWhenChangeView;
    }

    //是否为新版接口
    public boolean isNewReturn() {
        // The base reports false.
        return false;
    }

    /**
     * 是否显示差异类型（直接、非直接、平铺）
     */
    private boolean isShowVar = false;

    public boolean isShowVar() {
        return this.isShowVar;
    }

    /**
     * Returns the same flag as isShowVar.
     */
    public boolean canShowVarOffset() {
        return this.isShowVar;
    }

    public void setShowVar(boolean showVar) {
        isShowVar = showVar;
    }

    public String getF8MappingFormId() {
        return "";
    }

}
