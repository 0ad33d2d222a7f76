/*
 * Serves one planning model's structure from memory: the model bean itself, its business-model
 * domains, business models, dimensions and views. Each of these is fetched by a factory on first
 * use and kept in a field for the life of the cache object. Secondary indexes by number, cube,
 * short number and dimension-plus-view-number are derived from those primary maps, so their
 * getters build the primary maps first. Lookups by id or number throw KDBizException with a
 * localized message when nothing matches, while the route, From-entity and currency helpers turn
 * that exception into null. Member-level queries go to EpbsMemberCache through
 * EpbsMemberCacheHelper keyed by this model's id, and currency lookups are also memoized per
 * thread through ThreadCache.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.AppDBRouteEnum;
import kd.epm.epbs.common.enums.DefaultDimensionEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelDomainFactory;
import kd.epm.epbs.common.model.bean.BizModelFactory;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.DimensionFactory;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.bean.ViewFactory;
import kd.epm.epbs.common.util.Pair;

public class EpbsModelCache extends ModelCache<ModelBean> {


    protected static final WatchLogger logger = EpbsLogFactory.getWatchLogInstance(EpbsModelCache.class);
    /**
     * Primary maps keyed by database id; each stays null until its getter first runs, and volatile
     * makes the assigned map visible to threads that test it outside the lock.
     */
    private volatile Map<Long, BizModelDomainBean> bizModelDomainMap;
    private volatile Map<Long, BizModelBean> bizModelMap;
    private volatile Map<Long, DimensionBean> dimensionMap;
    private volatile Map<Long, ViewBean> viewMap;
    /**
     * Derived indexes built from the primary maps; nothing in this class resets these fields, so
     * after the first build they keep their contents for this object's lifetime.
     */
    private volatile Map<String, BizModelBean> numberBizModelMap;
    private volatile Map<String, DimensionBean> numberDimensionMap;
    /**
     * Outer key is a dimension id, inner key a view number.
     */
    private volatile Map<Long, Map<String, ViewBean>> dimViewMap;
    /**
     * Maps a dimension's short number to its full number.
     */
    private volatile Map<String, String> shortDimNum2DimNum;
    private volatile Map<String, BizModelBean> cubeBizModelMap;

    @Override
    protected void init(DynamicObject dy) {
        // The model bean is installed before the superclass init runs, so any use of getModel
        // inside that init sees this model.
        initModel(dy);
        super.init(dy);
    }

    private Map<Long, BizModelDomainBean> getBizModelDomainMap() {
        // Built on first call by the domain factory, which is given this cache object.
        if (bizModelDomainMap == null) {
            synchronized (this) {
                bizModelDomainMap = new BizModelDomainFactory().queryBeansByModel(this);

            }
        }
        return bizModelDomainMap;
    }

    public Collection<BizModelDomainBean> getBizModelDomainCollection() {
        return getBizModelDomainMap().values();
    }

    @Deprecated
    public Map<Long, BizModelBean> getBizModelMap() {
        if (bizModelMap == null) {
            synchronized (this) {
                bizModelMap = new BizModelFactory().queryBeansByModel(this);

            }
        }
        return bizModelMap;
    }

    public Collection<BizModelBean> getBizModelCollection() {
        return getBizModelMap().values();
    }

    private Map<String, BizModelBean> getCubeBizModelMap() {
        if (cubeBizModelMap == null) {
            synchronized (this) {
                // Keys each business model by its cube; when two share a cube, the merge function
                // keeps the one met first in getBizModelCollection order, so a lookup by that cube
                // returns it.
                cubeBizModelMap = getBizModelCollection().stream().collect(Collectors.toMap(BizModelBean::getCube, o -> o, (o1, o2) -> o1));
            }
        }
        return cubeBizModelMap;
    }

    public BizModelBean getBizModelByCube(String cube) {
        BizModelBean bizModel = getCubeBizModelMap().get(cube);
        // An unknown cube throws, with the cube value formatted into the message, instead of
        // returning null.
        if (bizModel == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("cube为“%s”的模型不存在，可能已经被删除。", "EpbsModelCache_26", "epm-epbs-common", new Object[0]), cube));
        }
        return bizModel;
    }


    @Deprecated
    public Map<Long, DimensionBean> getDimensionMap() {
        if (dimensionMap == null) {
            synchronized (this) {
                // Unlike the other factories, this one is passed the ModelBean from getModel
                // rather than this cache.
                dimensionMap = new DimensionFactory().queryBeansByModel(getModel());
            }
        }
        return dimensionMap;
    }

    public Collection<DimensionBean> getDimensionCollection() {
        return getDimensionMap().values();
    }

    private Map<Long, ViewBean> getViewMap() {
        if (viewMap == null) {
            synchronized (this) {
                viewMap = new ViewFactory().queryBeansByModel(this);
            }
        }
        return viewMap;
    }

    public Collection<ViewBean> getViewCollection() {
        return getViewMap().values();
    }

    private Map<String, BizModelBean> getNumberBizModelMap() {
        if (numberBizModelMap == null) {
            synchronized (this) {
                // Re-indexes the id map by business-model number; if two beans share a number, the
                // later one in iteration order replaces the earlier, and the result is wrapped
                // read-only.
                Map<Long, BizModelBean> bizModelMap = getBizModelMap();
                Map<String, BizModelBean> _numberBizModelMap = new LinkedHashMap<>(bizModelMap.size());
                for (BizModelBean bean : bizModelMap.values()) {
                    _numberBizModelMap.put(bean.getNumber(), bean);
                }
                numberBizModelMap = Collections.unmodifiableMap(_numberBizModelMap);
            }
        }
        return numberBizModelMap;
    }

    private Map<String, DimensionBean> getNumberDimensionMap() {
        if (this.numberDimensionMap == null) {
            synchronized (this) {
                // Same pattern for dimensions: number to bean, in the id map's order, later
                // duplicates win, read-only result.
                Map<Long, DimensionBean> dimensionMap = getDimensionMap();
                Map<String, DimensionBean> _numberDimensionMap = new LinkedHashMap<>(dimensionMap.size());
                for (DimensionBean bean : dimensionMap.values()) {
                    _numberDimensionMap.put(bean.getNumber(), bean);
                }
                this.numberDimensionMap = Collections.unmodifiableMap(_numberDimensionMap);
            }
        }
        return this.numberDimensionMap;
    }

    @Deprecated
    public Map<Long, Map<String, ViewBean>> getDimViewMap() {
        if (dimViewMap == null) {
            synchronized (this) {
                // Re-checks under the lock so a thread that waited does not rebuild the grouping
                // another thread just stored.
                if (dimViewMap == null) {
                    Map<Long, Map<String, ViewBean>> _dimViewMap = new LinkedHashMap<>(getDimensionMap().size());
                    for (ViewBean bean : getViewCollection()) {
                        // Groups views by dimension: views 11 and 12 of dimension 5 numbered "A"
                        // and "B" give {5: {A: view11, B: view12}}; a dimension without views gets
                        // no entry.
                        Map<String, ViewBean> numberViewMap = _dimViewMap.computeIfAbsent(bean.getDimensionId(), k -> new LinkedHashMap<>(16));
                        numberViewMap.put(bean.getNumber(), bean);
                    }
                    dimViewMap = Collections.unmodifiableMap(_dimViewMap);
                }
            }
        }
        return dimViewMap;
    }

    public Map<String, ViewBean> getViewMapByDim(long dimensionId) {
        // Returns null for a dimension that has no views, since the grouping only has keys for
        // dimensions met in the view list.
        return getDimViewMap().get(dimensionId);
    }

    public Collection<ViewBean> getViewCollectionByDim(long dimensionId) {
        Map<String, ViewBean> viewMapByDim = getViewMapByDim(dimensionId);
        if (viewMapByDim != null) {
            return viewMapByDim.values();
        } else {
            // Callers get a new empty list instead of null, so they can iterate without a check.
            return new ArrayList<>(10);
        }
    }

    public Map<String, String> getShortDimNum2DimNum() {
        if (shortDimNum2DimNum == null) {
            synchronized (this) {
                // Maps each dimension's short number to its full number; the map is stored without
                // a read-only wrapper, and the same instance goes to every caller.
                Map<String, String> _shortDimNum2DimNum = new LinkedHashMap<>(getDimensionMap().size());
                for (DimensionBean bean : getDimensionMap().values()) {
                    _shortDimNum2DimNum.put(bean.getShortNumber(), bean.getNumber());
                }
                shortDimNum2DimNum = _shortDimNum2DimNum;
            }
        }
        return shortDimNum2DimNum;
    }

    protected void initModel(DynamicObject dy) {
        // Fills a fresh ModelBean from the row and installs it as this cache's model; init calls
        // this first.
        ModelBean modelBean = new ModelBean();
        modelBean.fillData(dy);
        this.setModel(modelBean);
    }


    public BizModelDomainBean getBizModelDomainById(long id) {
        BizModelDomainBean domain = getBizModelDomainMap().get(id);
        if (domain == null) {
            throw new KDBizException(ResManager.loadKDString("业务模型不存在，可能已经被删除。", "EpbsModelCache_9", "epm-epbs-common", new Object[0]));
        }
        return domain;
    }

    public BizModelBean getBizModelById(long id) {
        BizModelBean bizModel = getBizModelMap().get(id);
        if (bizModel == null) {
            throw new KDBizException(ResManager.loadKDString("模型不存在，可能已经被删除。", "EpbsModelCache_10", "epm-epbs-common", new Object[0]));
        }
        return bizModel;
    }

    public BizModelBean getBizModelByNum(String number) {
        BizModelBean bizModel = getNumberBizModelMap().get(number);
        if (bizModel == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("模型“%s”不存在，可能已经被删除。", "EpbsModelCache_11", "epm-epbs-common", new Object[0]), number));
        }
        return bizModel;
    }

    public DimensionBean getDimensionById(long id) {
        // Logs the missing id before throwing, since the localized message does not carry it.
        DimensionBean dim = this.getDimensionMap().get(id);
        if (dim == null) {
            logger.error("dimension is not exist:" + id);
            throw new KDBizException(ResManager.loadKDString("维度不存在，可能已经被删除。", "EpbsModelCache_7", "epm-epbs-common", new Object[0]));
        }
        return dim;
    }

    /**
     * Two lookups: the view by id, then its owning dimension; either throws if absent.
     */
    public DimensionBean getDimensionByViewId(long viewId) {
        ViewBean viewBean = getViewById(viewId);
        return getDimensionById(viewBean.getDimensionId());
    }

    public ViewBean getViewById(long id) {
        ViewBean view = getViewMap().get(id);
        if (view == null) {
            logger.error("view is not exist:" + id);
            throw new KDBizException(ResManager.loadKDString("视图不存在，可能已经被删除。", "EpbsModelCache_12", "epm-epbs-common", new Object[0]));
        }
        return view;
    }

    public DimTypeBean getDimTypeByDimensionId(long dimensionId) {
        DimensionBean dimension = getDimensionById(dimensionId);
        return dimension.getDimType();
    }

    public String getMemberTreeModelByDimensionId(long id) {
        return getDimTypeByDimensionId(id).getMemberTreemodel();
    }

    public String getMemberTreeModelByDimensionNumber(String dimNumber) {
        // Resolves the number to a dimension, then looks the same dimension up again by its id to
        // reach its type.
        return getDimTypeByDimensionId(getDimension(dimNumber).getId()).getMemberTreemodel();
    }

    public String getMetaDataEntity(String entityName) {
        return getModel().getMetaDataEntity(entityName);
    }

    public String getMemberPropValueTable(String entityName) {
        // The table name is "t_" followed by the metadata entity name, so an entity mapped to
        // "x_member" gives "t_x_member".
        return "t_" + getMetaDataEntity(entityName);
    }

    public ViewBean getDefaultView(long dimensionId) {
        Collection<ViewBean> viewCollectionByDim = getViewCollectionByDim(dimensionId);
        if (viewCollectionByDim != null) {
            // First choice is a view that is not a group and is flagged default; group views are
            // never returned here.
            for (ViewBean view : viewCollectionByDim) {
                if (!view.isGroup() && view.isDefault()) {
                    return view;
                }
            }
            // Otherwise falls back to the first non-group view in the dimension's view-number
            // order; with only group views or none at all, the exception below is thrown.
            Optional<ViewBean> first = viewCollectionByDim.stream().filter(o -> !o.isGroup()).findFirst();
            if (first.isPresent()) {
                return first.get();
            }
        }

        throw new KDBizException(ResManager.loadKDString("不存在默认视图。", "EpbsModelCache_1", "epm-epbs-common", new Object[0]));
    }

    public ViewBean getDefaultView(String dimNumber) {
        return getDefaultView(getDimension(dimNumber).getId());
    }

    public DimensionBean getDimension(String number) {
        DimensionBean dim = this.getNumberDimensionMap().get(number);
        if (dim == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("维度“%s”不存在，可能已经被删除。", "EpbsModelCache_13", "epm-epbs-common", new Object[0]), number));
        }
        return dim;
    }

    public ViewBean getView(long dimId, String viewNumber) {
        return getView(getDimensionById(dimId), viewNumber);
    }

    public ViewBean getView(String dimNumber, String viewNumber) {
        return getView(getDimension(dimNumber), viewNumber);
    }

    /**
     * Both public overloads resolve the dimension first, so an unknown dimension has already
     * thrown its own error; a missing view map or view number ends in the view-not-found
     * exception.
     */
    private ViewBean getView(DimensionBean dimension, String viewNumber) {
        ViewBean view = null;
        if (dimension != null) {
            Map<String, ViewBean> viewMap = getViewMapByDim(dimension.getId());
            if (viewMap != null) {
                view = viewMap.get(viewNumber);
            }
        }
        if (view == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("视图“%s”不存在，可能已经被删除。", "EpbsModelCache_8", "epm-epbs-common", new Object[0]), viewNumber));
        }
        return view;
    }

    public List<DimensionBean> getDimensionsByDimType(DimTypeEnum dimTypeEnum) {
        List<DimensionBean> list = new ArrayList<>(10);
        // Scans every dimension and keeps those whose type enum matches, in dimension-map order;
        // the list is empty when none match.
        for (Map.Entry<Long, DimensionBean> entry : getDimensionMap().entrySet()) {
            DimensionBean dim = entry.getValue();
            DimTypeBean dimType = dim.getDimType();
            if (dimTypeEnum == dimType.getDimTypeEnum()) {
                list.add(dim);
            }
        }
        return list;
    }

    public Set<MemberBean> getBizModelAllDimMembers(long bizModelId, String fieldNumber) {
        BizModelBean bizModel = getBizModelById(bizModelId);
        // For multi-and-not-ext business models a short dimension number is swapped for the full
        // number; other field numbers pass through unchanged.
        if (bizModel.isMultiAndNotExtModel() && getShortDimNum2DimNum().containsKey(fieldNumber)) {
            fieldNumber = getShortDimNum2DimNum().get(fieldNumber);
        }
        IBizModelDim bizModelDim = bizModel.getBizModelDim(fieldNumber);
        // A new set is built on each call, empty when the business model has no dimension for the
        // field.
        Set<MemberBean> allMembers = new HashSet<>(16);
        if (bizModelDim != null) {
            allMembers.addAll(bizModelDim.getMembers());
        }
        return allMembers;
    }

    public DimTypeEnum getDimTypeEnumByDimNumber(String dimNumber) {
        return getDimension(dimNumber).getDimType().getDimTypeEnum();
    }

    public MemberBean getDefaultMember(Long bizModelId, Long fieldId) {
        BizModelBean bizModel = getBizModelById(bizModelId);
        // fieldId is unboxed here, so it must not be null; a field with no dimension on the
        // business model yields null rather than an exception.
        IBizModelDim bizModelDim = bizModel.getBizModelDim(fieldId.longValue());
        if (bizModelDim != null) {
            return bizModelDim.getDefaultMember();
        }
        return null;
    }

    public MemberBean getRoot(String dimNumber, long viewId) {
        DimensionBean dimension = getDimension(dimNumber);
        // Members come from the member cache for this model and dimension; the first level-1
        // member of the given view counts as the root, and null is returned when no member is at
        // level 1.
        EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(getModel().getId(), dimension.getId());
        Collection<MemberBean> members = epbsMemberCache.getMembers(viewId);
        for (MemberBean member : members) {
            if (member.getLevel() == 1) {
                return member;
            }
        }
        return null;
    }

    public DBRoute getAppDBRoute() {
        // The database route follows the model's source application number.
        return AppDBRouteEnum.getDbRouteByApp(getModel().getSrcAppNum());
    }

    @Override
    protected Class<? extends EpbsMemberCache> getMemberBeanClass(DimensionBean bean) {
        // Every dimension uses EpbsMemberCache as its member-cache class, whatever its type.
        return EpbsMemberCache.class;
    }

    protected boolean isIncrementCache(DimensionBean bean) {
        // Returns false for every dimension.
        return false;
    }

    public DimensionBean getEntityRouteDimension() {
        try {
            // The route dimension is found by using the Route enum constant's name as a dimension
            // number; a model without it gives null instead of an exception.
            return getDimension(DimTypeEnum.Route.name());
        } catch (KDBizException e) {
            return null;
        }
    }

    public ViewBean getEntityRouteView(long viewId) {
        // The passed view's group view is looked up first, and the route view is derived from that
        // group.
        ViewBean viewGp = getViewById(getViewById(viewId).getGroupId());
        return getEntityRouteView(viewGp);
    }

    public ViewBean getEntityRouteView(ViewBean viewGp) {
        DimensionBean entityDimension = getDimensionById(viewGp.getDimensionId());
        DimensionBean entityRouteDimension = getEntityRouteDimension();
        if (entityRouteDimension != null) {
            try {
                // The route view's number is the entity dimension number joined to the group view
                // number, so dimension "Entity" and group "G1" give "EntityG1"; a missing route
                // view becomes null.
                return getView(entityRouteDimension.getId(), entityDimension.getNumber() + viewGp.getNumber());
            } catch (KDBizException e) {
                return null;
            }
        }
        return null;
    }

    public DimensionBean getFromEntityDimension(long entityDimensionId) {
        DimensionBean entityDimension = getDimensionById(entityDimensionId);
        try {
            // The From counterpart is named "From" plus the entity dimension number, so "Entity"
            // gives "FromEntity"; a missing counterpart gives null, but an unknown
            // entityDimensionId still throws.
            return getDimension(DimTypeEnum.From.name() + entityDimension.getNumber());
        } catch (KDBizException e) {
            return null;
        }
    }

    public DimensionBean getEntityDimensionByFrom(long fromEntityDimensionId) {
        DimensionBean fromDim = getDimensionById(fromEntityDimensionId);
        try {
            // Strips a leading "From" with an anchored regex, so "FromEntity" looks up "Entity"; a
            // number without that prefix is looked up unchanged and resolves to the same
            // dimension.
            return getDimension(fromDim.getNumber().replaceFirst("^" + DimTypeEnum.From.name(), ""));
        } catch (KDBizException e) {
            return null;
        }
    }

    public ViewBean getFromEntityView(long viewId) {
        ViewBean viewGp = getViewById(getViewById(viewId).getGroupId());

        return getFromEntityView(viewGp);
    }

    public ViewBean getFromEntityView(ViewBean viewGp) {
        // The group view's own dimension is treated as the entity dimension; its From view is
        // named "From" plus the group view number, so "G1" gives "FromG1", and any miss returns
        // null.
        DimensionBean fromEntityDimension = getFromEntityDimension(viewGp.getDimensionId());
        if (fromEntityDimension != null) {
            try {
                return getView(fromEntityDimension.getId(), DimTypeEnum.From.name() + viewGp.getNumber());
            } catch (KDBizException e) {
                return null;
            }
        }
        return null;
    }

    public boolean isConsolidationView(long viewId) {
        ViewBean view = getViewById(viewId);
        DimensionBean dimensionById = getDimensionById(view.getDimensionId());
        // Only Entity dimensions can have consolidation views; every other type answers false.
        if (dimensionById.getDimType().getDimTypeEnum() != DimTypeEnum.Entity) {
            return false;
        }
        if (!view.isGroup()) {
            // A member view takes its consolidation flag from its group view.
            view = getViewById(view.getGroupId());
        }
        return view.isConsolidation();
    }

    public Pair<MemberBean, MemberBean> getOffsetMember(MemberBean yearMember, MemberBean periodMember, int yearOffset, int periodOffset) {
        // Shifts the period first; p1 of that result is added to yearOffset, so a period shift
        // reporting 1 turns a year offset of 0 into a one-year shift, and the shifted period is
        // returned as the second member.
        Pair<Integer, MemberBean> yearAndNewPeriod = getYearOffsetAndNewPeriod(periodMember, periodOffset);
        return Pair.onePair(getYearOffsetMember(yearMember, yearOffset + yearAndNewPeriod.p1), yearAndNewPeriod.p2);
    }

    public MemberBean getOffsetMember(MemberBean member, int offset) {
        // Keeps only the shifted member and drops the integer p1 the helper also returns.
        return MemberOffsetHelper.getOffsetMember(member, offset).p2;
    }

    @Deprecated
    public MemberBean getYearOffsetMember(MemberBean yearMember, int yearOffset) {
        return getOffsetMember(yearMember, yearOffset);
    }

    public Pair<Integer, MemberBean> getYearOffsetAndNewPeriod(MemberBean periodMember, int periodOffset) {
        return MemberOffsetHelper.getOffsetMember(periodMember, periodOffset);
    }

    public DimensionBean getCurrencyDimension() {
        try {
            // Prefers the dimension with the default Currency number; if that is missing, takes
            // the first Currency-type dimension in map order, and null when there is none.
            return getDimension(DefaultDimensionEnum.Currency.getNumber());
        } catch (KDBizException e) {
            List<DimensionBean> dimensions = getDimensionsByDimType(DimTypeEnum.Currency);
            if (!dimensions.isEmpty()) {
                return dimensions.get(0);
            }
        }
        return null;
    }

    public MemberBean getDefCurrencyBean(String currencyNumber) {
        if (currencyNumber == null) {
            // A null number falls back to "CNY".
            currencyNumber = "CNY";
        }
        String finalCurrencyNumber = currencyNumber;
        // The lambda needs an effectively final copy because currencyNumber may be reassigned
        // above. Results are cached per thread under the model and the currency number, so later
        // calls in the same thread skip the member cache.
        return (MemberBean) ThreadCache.get("getDefCurrencyBean_" + getModel().getId() + "_" + currencyNumber, () -> {
            // Without a currency dimension the result is null; otherwise the member is looked up
            // by number in that dimension's member cache.
            DimensionBean currencyDimension = getCurrencyDimension();
            if (currencyDimension != null) {
                return EpbsMemberCacheHelper.get(getModel().getId(), currencyDimension.getId()).
                        getMemberOnlyForNotHasViewDim(finalCurrencyNumber);
            }
            return null;
        });
    }

    public MemberBean getDefCurrencyBeanById(Long currencyId) {
        // currencyId is unboxed, so it must not be null; 0 falls back to the default "CNY" member.
        if (currencyId == 0L) {
            return getDefCurrencyBean(null);
        }
        // Searches each Currency-type dimension in turn and returns the first member with this id,
        // or null, memoized per thread under the model and the id.
        return (MemberBean) ThreadCache.get("getDefCurrencyBean_" + getModel().getId() + "_" + currencyId, () -> {
            List<DimensionBean> dimensions = getDimensionsByDimType(DimTypeEnum.Currency);
            for (DimensionBean dimension : dimensions) {
                EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(getModel().getId(), dimension.getId());
                MemberBean member = epbsMemberCache.getMember(currencyId);
                if (member != null) {
                    return member;
                }
            }
            return null;
        });
    }
}
