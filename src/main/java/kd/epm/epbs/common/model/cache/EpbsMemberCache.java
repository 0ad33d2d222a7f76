/*
 * Keeps the members of one dimension of one model in memory and answers lookups by member id, by
 * view and number, by view group and long number, and for share members. init loads baseMemberMap
 * first and then memberMap, which is built from it, and init2 then builds a read-only index from
 * view id to number to members. incrementCache swaps in an incrementally loaded memberMap and
 * rebuilds that index, or does a full init if anything is thrown. shareMemberMap and viewDbSeqMap
 * are built lazily from memberMap under the instance lock and reset to null after each increment.
 * Several lookups also keep their results in ThreadCache under keys made from ids.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.Consumer;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.lang.Lang;
import kd.bos.util.CollectionUtils;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.model.bean.BaseMemberBean;
import kd.epm.epbs.common.model.bean.BaseMemberFactory;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.MemberFactory;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

public class EpbsMemberCache {

    private Long modelId = 0L;
    private Long dimensionId = 0L;

    /**
     * Resolved from the model cache on the first getDimTypeBean call, without locking. Once set,
     * it is kept across incrementCache and is only replaced by a new instance.
     */
    private DimTypeBean dimTypeBean;

    public DimTypeBean getDimTypeBean() {
        if (dimTypeBean == null) {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(this.modelId);
            dimTypeBean = modelCache.getDimTypeByDimensionId(this.getDimensionId());
        }
        return dimTypeBean;
    }

    protected Map<Long, BaseMemberBean> baseMemberMap = new HashMap<>(16);
    /**
     * Keyed by member id; getMember(id), getParent and the id-based range lookups all read it.
     */
    private Map<Long, MemberBean> memberMap = new HashMap<>(16);

    /**
     * Maps view id to number to members; a list is needed because members in one view can share a
     * number, for example a member and its share member.
     */
    private Map<Long, Map<String, List<MemberBean>>> viewIdMemberMap = new HashMap<>(16);

    /**
     * Order matters here: MemberFactory needs the finished baseMemberMap, and init2 reads the
     * memberMap that the previous line assigns.
     */
    protected void init(long modelId, long dimensionId) {
        this.modelId = modelId;
        this.dimensionId = dimensionId;
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        baseMemberMap = new BaseMemberFactory().queryBeanMap(modelCache, this);
        memberMap = new MemberFactory().queryBeanMap(modelCache, this, baseMemberMap);
        init2();
    }

    /**
     * The index is built in a local map and published with one assignment, so a reader sees either
     * the whole old index or the whole new one.
     */
    private void init2() {
        // 按视图、编码重建只读的成员索引
        Map<Long, Map<String, List<MemberBean>>> viewIdMemberMap = new HashMap<>(16);
        for (MemberBean memberBean : this.memberMap.values()) {
            // LinkedHashMap keeps numbers in the order memberMap yields them, and that order later
            // decides the order returned by getMembers(viewId).
            viewIdMemberMap.computeIfAbsent(memberBean.getViewId(), k -> new LinkedHashMap<>(16)).
                    computeIfAbsent(memberBean.getNumber(), k -> new ArrayList<>(10)).
                    add(memberBean);
        }

        // Every list and every inner map is wrapped as unmodifiable, so callers of
        // getNumberMemberMap cannot change the shared index.
        viewIdMemberMap.entrySet().forEach(o -> {
            o.getValue().
                    entrySet().forEach(e -> {
                e.setValue(Collections.unmodifiableList(e.getValue()));
            });
            o.setValue(Collections.unmodifiableMap(o.getValue()));
        });
        this.viewIdMemberMap = Collections.unmodifiableMap(viewIdMemberMap);
    }

    protected void incrementCache(long lastTime) {
        // Derived maps are cleared after memberMap is replaced so their next use rebuilds them
        // from the updated memberMap.
        try {
            this.memberMap = new MemberFactory().getIncrementBeanMap(this, this.getMemberMap(), baseMemberMap, lastTime);
            init2();
        } catch (Throwable e) {
            this.init(this.modelId, this.dimensionId);
        }
        // Done under the same lock that getShareMemberMap and getSeqMap build under, so the next
        // call to either rebuilds from the new memberMap.
        synchronized (EpbsMemberCache.this) {
            this.shareMemberMap = null;
            this.viewDbSeqMap = null;
        }
    }

    public void syncMemberMulitLanguage() {
        new MemberFactory().syncMulitLanguage(this, this.memberMap);
    }

    public void syncBaseMemberMulitLanguage() {
        new BaseMemberFactory().syncMulitLanguage(this, this.baseMemberMap);
    }

    /**
     * Scans every member on each call and groups them by view group, keyed by long number; a later
     * member with the same long number replaces an earlier one. An unknown group gives a new,
     * empty, mutable map rather than null.
     */
    public Map<String, MemberBean> getLongNumberMemberMap(long viewGpId) {

        Map<Long, Map<String, MemberBean>> viewGroupLongNumberMemberMap = new HashMap<>(16);
        for (MemberBean memberBean : this.getMemberMap().values()) {
            viewGroupLongNumberMemberMap.computeIfAbsent(memberBean.getViewGpId(), k -> new HashMap<>(16)).
                    put(memberBean.getLongNumber(), memberBean);
        }

        Map<String, MemberBean> hashMap = viewGroupLongNumberMemberMap.get(viewGpId);
        if (hashMap == null) {
            hashMap = new HashMap<>(16);
        }
        return hashMap;
    }

    /**
     * Returns null when the view group has no member with that long number.
     */
    public MemberBean getMemberByLongNumber(Long viewGpId, String longNumber) {
        Map<String, MemberBean> longNumberMemberMap = this.getLongNumberMemberMap(viewGpId);
        if (longNumberMemberMap != null) {
            return longNumberMemberMap.get(longNumber);
        }
        return null;
    }

    private Map<Long, MemberBean> getMemberMap() {
        return memberMap;
    }

    /**
     * Returns a live view of the current memberMap; after incrementCache swaps memberMap, a
     * collection taken earlier still reflects the old map.
     */
    public Collection<MemberBean> getMemberCollection() {
        return memberMap.values();
    }

    /**
     * Returns null for an unknown view; otherwise the returned map is unmodifiable and holds lists
     * that are never empty.
     */
    public Map<String, List<MemberBean>> getNumberMemberMap(Long viewId) {
        return this.viewIdMemberMap.get(viewId);
    }

    public Long getModelId() {
        return this.modelId;
    }
    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }
    public Long getDimensionId() {
        return this.dimensionId;
    }
    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }
    /**
     * Kept in ThreadCache under "getMembers" plus the view id, so repeated calls on one thread get
     * the same list. Members are flattened in number order, and same-number members keep their
     * list order. An unknown view gives an immutable empty list.
     */
    public  List<MemberBean> getMembers( long viewId) {
        return (List<MemberBean>) ThreadCache.get("getMembers"+viewId, () -> {
            Map<String, List<MemberBean>> memberMap = viewIdMemberMap.get(viewId);
            if (memberMap != null) {
                List<MemberBean> memberBeans = new ArrayList<>(memberMap.size());
                memberMap.values().forEach(memberBeans::addAll);
                return memberBeans;
            }
            return Collections.emptyList();
        });
    }

    /**
     * Returns the first level-1 member in getMembers order, or null if the view has none.
     */
    public  MemberBean getRootMember(Long viewId) {
        return getMembers(viewId).stream()
                .filter(o -> o.getLevel() == 1)
                .findFirst()
                .orElse(null);

    }
    public  MemberBean getMember(Long id) {
        return memberMap.get(id);
    }

    /**
     * Keeps the order of ids and drops ids with no member.
     */
    public List<MemberBean> getMembers(List<Long> ids) {
        List<MemberBean> members = new ArrayList<>(ids.size());
        for (Long id : ids) {
            MemberBean member = getMember(id);
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Maps a referenced member id to the share members that point at it; built only from members
     * whose isShare is true.
     */
    private Map<Long, List<MemberBean>> shareMemberMap = null;

    /**
     * The null check sits outside the lock, so first callers that arrive together each rebuild the
     * map in turn. Lists and the map are wrapped unmodifiable before publishing.
     */
    public Map<Long, List<MemberBean>> getShareMemberMap() {
        if (shareMemberMap == null) {
            synchronized (EpbsMemberCache.this) {
                Map<Long, List<MemberBean>> _shareMemberMap = new LinkedHashMap<>(16);
                for (MemberBean memberBean : this.getMemberMap().values()) {
                    if (memberBean.isShare()) {
                        List<MemberBean> memberBeans = _shareMemberMap.computeIfAbsent(memberBean.getRefMemberId(), k -> new ArrayList<>(10));
                        memberBeans.add(memberBean);
                    }
                }
                for (Map.Entry<Long, List<MemberBean>> entry : _shareMemberMap.entrySet()) {
                    entry.setValue(Collections.unmodifiableList(entry.getValue()));
                }
                shareMemberMap = Collections.unmodifiableMap(_shareMemberMap);
            }
        }
        return shareMemberMap;
    }

    /**
     * Keeps share members whose parent number equals the given member's parent number, grouped by
     * view id. If the member's own parent is null, every entry is filtered out and the map is
     * empty. With includeSelf false, the member itself is removed by id.
     */
    public Map<Long, List<MemberBean>> getSameParentShareMembersGroupByView(MemberBean member, boolean includeSelf) {
        List<MemberBean> shareMembers = getShareMembers(member);
        if (includeSelf) {
            return shareMembers.stream()
                    .filter(o -> o.getParent() != null && member.getParent() != null && o.getParent().getNumber().equals(member.getParent().getNumber()))
                    .collect(Collectors.groupingBy(MemberBean::getViewId, Collectors.toList()));
        } else {
            return shareMembers.stream()
                    .filter(o -> o.getParent() != null && member.getParent() != null && o.getParent().getNumber().equals(member.getParent().getNumber()) && !o.getId().equals(member.getId()))
                    .collect(Collectors.groupingBy(MemberBean::getViewId, Collectors.toList()));
        }
    }


    /**
     * Groups every share member of the given member by view id; with includeSelf false, the entry
     * whose id equals the member's id is removed.
     */
    public Map<Long, List<MemberBean>> getShareMembersGroupByView(MemberBean member, boolean includeSelf) {
        List<MemberBean> shareMembers = getShareMembers(member);
        if (includeSelf) {
            return shareMembers.stream()
                    .collect(Collectors.groupingBy(MemberBean::getViewId, Collectors.toList()));
        } else {
            return shareMembers.stream()
                    .filter(o -> !o.getId().equals(member.getId()))
                    .collect(Collectors.groupingBy(MemberBean::getViewId, Collectors.toList()));
        }
    }

    /**
     * A null member gives a new empty list; otherwise the member bean's own share list is
     * returned.
     */
    public List<MemberBean> getShareMembers(MemberBean member) {
        return member != null ? member.getShareMembers() : new ArrayList<>(10);
    }

    @Deprecated
    public List<MemberBean> getShareMembers(long id) {
        return getShareMembers(getMember(id));
    }

    /**
     * 获取没有视图维度下的成员
     */
    public MemberBean getMemberOnlyForNotHasViewDim(String number) {
        // Dimensions without a view dimension keep their members under the model's default view,
        // so the lookup goes through that view's id.
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(this.modelId);
        ViewBean defaultView = modelCache.getDefaultView(this.dimensionId);
        return this.getMember(defaultView.getId(), number);
    }

    /**
     * 获取没有视图维度下的所有成员
     */
    public Collection<MemberBean> getMembersOnlyForNotHasViewDim() {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(this.modelId);
        ViewBean defaultView = modelCache.getDefaultView(this.dimensionId);
        return this.getMembers(defaultView.getId());
    }


    /**
     * Prefers a non-share member among those with the number and falls back to the first entry.
     * For example, [share S, original O] returns O, and [S1, S2] returns S1. Returns null if the
     * view or number is absent.
     */
    public MemberBean getMember(Long viewId, String number) {
        Map<String, List<MemberBean>> memberMap = viewIdMemberMap.get(viewId);
        if (memberMap != null) {
            List<MemberBean> memberBeans = memberMap.get(number);
            if (CollectionUtils.isNotEmpty(memberBeans)) {
                for (MemberBean memberBean : memberBeans) {
                    if (!memberBean.isShare()) {
                        return memberBean;
                    }
                }
                return memberBeans.get(0);
            }
        }
        return null;
    }

    /**
     * True whenever the number is indexed in the view, whether its members are share members or
     * not.
     */
    public boolean isExist(Long viewId, String number) {
        Map<String, List<MemberBean>> memberMap = viewIdMemberMap.get(viewId);
        if (memberMap != null) {
            return memberMap.get(number) != null;
        }
        return false;
    }

    /**
     * Numbers with no member in the view are skipped, and input order is kept.
     */
    public  List<MemberBean> getMembers(Long viewId, List<String> numbers) {
        List<MemberBean> memberBeans = new ArrayList<>(numbers.size());
        for (String number : numbers) {
            MemberBean member = getMember(viewId, number);
            if (member != null) {
                memberBeans.add(member);
            }
        }
        return memberBeans;
    }
    /**
     * Matches are collected by id, so numbers that resolve to the same member collapse into one.
     * The root's ALL range is then walked, keeping only matches, so the output follows that
     * range's order and drops matches outside the root's subtree. Without a root, the matches come
     * back in input order.
     */
    public  List<MemberBean> getMembersTreeSort(Long viewId, List<String> numbers) {
        Map<Long, MemberBean> memberBeanMap = new LinkedHashMap<>(numbers.size());
        for (String number : numbers) {
            MemberBean member = getMember(viewId, number);
            if (member != null) {
                memberBeanMap.put(member.getId(), member);
            }
        }

        MemberBean rootMember = getRootMember(viewId);
        if (rootMember != null) {
            List<MemberBean> _members = new ArrayList<>(numbers.size());
            List<MemberBean> members = getMembers(rootMember.getId(), RangeEnum.ALL);
            for (MemberBean memberBean : members) {
                MemberBean _memberBean = memberBeanMap.get(memberBean.getId());
                if (_memberBean != null) {
                    _members.add(_memberBean);
                }
            }
            return _members;
        } else {
            return new ArrayList<>(memberBeanMap.values());
        }
    }

    /**
     * The view is looked up by number in the model cache, and its id is read directly.
     */
    public MemberBean getMember(String viewNumber, String number) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(this.modelId);
        ViewBean view = modelCache.getView(this.dimensionId, viewNumber);
        return getMember(view.getId(), number);
    }

    /**
     * Returns null when the id is unknown or the parent id has no member in this cache.
     */
    public MemberBean getParent(long id) {
        MemberBean memberBean = getMember(id);
        if (memberBean != null) {
            return getMember(memberBean.getParentId());
        }
        return null;
    }

    public List<MemberBean> getAllChildIncludeSelf(long id) {
        return getMembers(id, RangeEnum.ALL);
    }

    /**
     * An unknown id gives a new, empty, mutable list; otherwise the range is taken from the member
     * itself.
     */
    public List<MemberBean> getMembers(Long id, RangeEnum rangeEnum) {
        MemberBean member = getMember(id);
        if (member == null) {
            return new ArrayList<>(10);
        } else {
            return member.getMembers(rangeEnum);
        }
    }

    /**
     * When IDUtils.isNull accepts viewId, members of all views are scanned; otherwise only that
     * view's members are. List.contains makes the cost the number of members times the number of
     * ids.
     */
    public List<MemberBean> getMembersByBaseMemberIds(List<Long> baseMemberIds, Long viewId) {
        List<MemberBean> members = new ArrayList<>(baseMemberIds.size());
        if (baseMemberIds.isEmpty()) {
            return members;
        }
        Collection<MemberBean> memberBeans;
        if (IDUtils.isNull(viewId)) {
            memberBeans = this.getMemberMap().values();
        } else {
            memberBeans = getMembers(viewId);
        }
        for (MemberBean member : memberBeans) {
            if (baseMemberIds.contains(member.getBaseMemberBean().getId())) {
                members.add(member);
            }
        }

        return members;
    }

    /**
     * Maps view id to level to the largest dseq at that level; volatile so that the unlocked read
     * in getSeqMap sees a fully built map.
     */
    volatile Map<Long, Map<Integer, Integer>> viewDbSeqMap = null;

    /**
     * Double-checked build: for example, view 5 members at level 2 with dseq 3 and 7 give
     * {5={2=7}}. An unknown view gets an empty mutable HashMap put into the shared map and
     * returned.
     */
    public Map<Integer, Integer> getSeqMap(long viewId) {
        Map<Long, Map<Integer, Integer>> seqMap = viewDbSeqMap;
        if (seqMap == null) {
            synchronized (EpbsMemberCache.this) {
                seqMap = viewDbSeqMap;
                if (seqMap != null) {
                    return seqMap.computeIfAbsent(viewId, k -> new HashMap<>(16));
                }
                seqMap = new ConcurrentHashMap<>(16);
                for (MemberBean memberBean : this.getMemberMap().values()) {
                    Map<Integer, Integer> dbSeqMap = seqMap.computeIfAbsent(memberBean.getViewId(), k -> new HashMap<>(16));
                    Integer seq = dbSeqMap.get(memberBean.getLevel());
                    if (seq != null) {
                        seq = Math.max(seq, memberBean.getDseq());
                    } else {
                        seq = memberBean.getDseq();
                    }
                    dbSeqMap.put(memberBean.getLevel(), seq);
                }
                viewDbSeqMap = seqMap;
            }
        }
        return seqMap.computeIfAbsent(viewId, k -> new HashMap<>(16));
    }

    /**
     * Finds the member with the same number in the matching view of the dimension that the model
     * cache returns from getFromEntityDimension. Returns null if the id is unknown or either
     * mapping is missing.
     */
    public MemberBean getFromEntityMember(long entityMemberId) {
        long modelId = this.getModelId();
        MemberBean member = this.getMember(entityMemberId);
        if (member != null) {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            DimensionBean fromEntityDimension = modelCache.getFromEntityDimension(this.getDimensionId());
            ViewBean fromEntityView = modelCache.getFromEntityView(member.getViewId());
            if (fromEntityDimension != null && fromEntityView != null) {
                EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(modelId, fromEntityDimension.getId());
                return epbsMemberCache.getMember(fromEntityView.getId(), member.getNumber());
            }
        }
        return null;
    }

    /**
     * Same lookup as getFromEntityMember, but uses the model's entity route dimension and the
     * entity route view that matches the member's view.
     */
    public MemberBean getEntityRouteMember(long entityMemberId) {
        long modelId = this.getModelId();
        MemberBean member = this.getMember(entityMemberId);
        if (member != null) {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            DimensionBean entityRouteDimension = modelCache.getEntityRouteDimension();
            ViewBean entityRouteView = modelCache.getEntityRouteView(member.getViewId());
            if (entityRouteDimension != null && entityRouteView != null) {
                EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(modelId, entityRouteDimension.getId());
                return epbsMemberCache.getMember(entityRouteView.getId(), member.getNumber());
            }
        }
        return null;
    }

    /**
     * Looks up the number in each view in order. An empty parentNumber skips the parent check;
     * otherwise the member's parent must exist and have that number. Null or empty viewIds give an
     * empty list.
     */
    public  List<MemberBean> getMembers(List<Long> viewIds,
                                                   String parentNumber, String number) {

        List<MemberBean> memberBeans = new ArrayList<>(10);
        //父编码为空，不筛选
        boolean parentIsNull = StringUtils.isEmpty(parentNumber);
        if (kd.epm.epbs.common.util.CollectionUtils.isNotEmpty(viewIds)) {
            for (Long viewId : viewIds) {
                MemberBean member = getMember(viewId, number);
                if (member != null) {
                    if (parentIsNull) {
                        memberBeans.add(member);
                    } else {
                        if (member.getParent() != null && Objects.equals(member.getParent().getNumber(), parentNumber)) {
                            memberBeans.add(member);
                        }
                    }
                }
            }
        }

        return memberBeans;
    }

    /**
     * Reads the value for the current language. If it is missing, the consumer is called with
     * null, under the instance lock, only while the key is still absent. Then the "GLang" value is
     * stored under the current language if the key is still unset, so later calls read it
     * directly.
     */
    public String getLocale(ILocaleString locale, Consumer consumer) {
        if (locale != null) {
            String lang = Lang.get().name();
            String localeValue = (String) locale.get(lang);
            if (localeValue == null) {
                synchronized (EpbsMemberCache.this) {
                    if (!locale.containsKey(lang)) {
                        consumer.accept(null);
                    }
                }
                //再取全局变量
                localeValue = locale.computeIfAbsent(Lang.get().name(), v -> (String) locale.get("GLang"));
            }
            return localeValue;
        }
        return null;
    }

    /**
     * Collects the lower-cased numbers of the view group's members, kept per thread under the
     * group id.
     */
    public Set<String> getLowerCaseNumbeSet(long groupId){
        return  (Set<String>) ThreadCache.get("getLowerCaseNumbeSet"+groupId,()-> getLongNumberMemberMap(groupId).values().stream()
                .map(o -> o.getNumber().toLowerCase()).collect(Collectors.toSet()));
    }

    /**
     * Collects members of the same view at the same level, kept per thread under the member id and
     * level.
     */
    public List<MemberBean> getSameLevelMembers(MemberBean memberBean) {

        return (List<MemberBean>) ThreadCache.get("getSameLevelMember" + memberBean.getId() + "@" + memberBean.getLevel(), () -> {
            return getMembers(memberBean.getViewId()).stream()
                    .filter(o -> Objects.equals(o.getLevel(), memberBean.getLevel())).collect(Collectors.toList());
        });
    }


}
