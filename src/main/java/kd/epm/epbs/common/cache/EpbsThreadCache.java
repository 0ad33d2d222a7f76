/*
 * Per-thread memo of model views, dimension members and arbitrary loader results, kept in nested
 * HashMaps, so repeated lookups within one thread skip EpbsModelCacheHelper and
 * EpbsMemberCacheHelper. getInstance gives each thread its own instance from a ThreadLocal. The
 * static finders walk the maps with computeIfAbsent and call the helpers only on a miss. No entry
 * is expired; close drops the instance, so the next call on that thread starts empty. Each
 * instance is reached only by its own thread, so the HashMaps are used without locking.
 */
package kd.epm.epbs.common.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheLoader;
import kd.bos.util.ThreadLocals;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * EPBS线程级别缓存
 *
 * 尽量减少重复查询DB或缓存(通过网络)
 */
public class EpbsThreadCache implements AutoCloseable {

    /**
     * Supplies a new instance to each thread on its first get.
     */
    private static final ThreadLocal<EpbsThreadCache> etc = ThreadLocals.create(EpbsThreadCache::new);

    /**
     * modelId -> dimension number -> view number -> member number -> member.
     */
    private Map<Long, Map<String, Map<String, Map<String, MemberBean>>>> memMap = new HashMap<>();

    /**
     * modelId -> dimension number -> member id -> member.
     */
    private Map<Long, Map<String, Map<Long, MemberBean>>> idToMemMap = new HashMap<>();

    /**
     * modelId -> dimension number -> view number -> view.
     */
    private Map<Long, Map<String, Map<String, ViewBean>>> viewMap = new HashMap<>();

    private Map<Long, Map<Long, ViewBean>> idToViewMap = new HashMap<>();

    /**
     * These three maps back the generic get overloads; each key count has its own map, so the same
     * leading keys used with three and four levels never collide.
     */
    private Map<Object, Map<Object, Map<Object, Object>>> threeLevelMap = new HashMap<>();

    private Map<Object, Map<Object, Map<Object, Map<Object, Object>>>> fourLevelMap = new HashMap<>();

    private Map<Object, Map<Object, Map<Object, Map<Object, Map<Object, Object>>>>> fiveLevelMap = new HashMap<>();

    public static EpbsThreadCache getInstance(){
        return etc.get();
    }

    /**
     * Nulls the maps and drops the instance from the ThreadLocal, so the next use on this thread
     * starts a new one.
     */
    @Override
    public void close() throws Exception {
        etc.remove();
        memMap = null;
        idToMemMap = null;
        viewMap = null;
        idToViewMap = null;
        threeLevelMap = null;
        fourLevelMap = null;
        fiveLevelMap = null;
    }

    public static ViewBean findViewBeanByNum(long modelId, String dimNum, String viewNum) {
        Map<String, Map<String, ViewBean>> dimMap =
                getInstance().viewMap.computeIfAbsent(modelId, k -> new HashMap<>());
        Map<String, ViewBean> viewNumMap = dimMap.computeIfAbsent(dimNum, k -> new HashMap<>());
        // HashMap.computeIfAbsent stores nothing when the helper returns null, so a missing view
        // is looked up again on every call.
        return viewNumMap.computeIfAbsent(viewNum, k ->
                EpbsModelCacheHelper.get(modelId).getView(dimNum, viewNum));
    }

    public static ViewBean findViewBeanById(long modelId, long viewId) {
        // modelId -> viewId -> view
        Map<Long, ViewBean> viewsById =
                getInstance().idToViewMap.computeIfAbsent(modelId, k-> new HashMap<>());
        return viewsById.computeIfAbsent(viewId, k ->
                EpbsModelCacheHelper.get(modelId).getViewById(viewId));
    }

    public static MemberBean findMemberBeanByNum(long modelId, String dimNum, long viewId, String memNum) {
        Map<String, Map<String, Map<String, MemberBean>>> modelMap =
                getInstance().memMap.computeIfAbsent(modelId, k -> new HashMap<>());
        Map<String, Map<String, MemberBean>> dimMap = modelMap.computeIfAbsent(dimNum, k -> new HashMap<>());
        // An unknown view id returns null before any member lookup; otherwise members are filed
        // under the view's number, so this overload shares entries with the by-number one.
        ViewBean viewBean = findViewBeanById(modelId, viewId);
        if (viewBean == null) {
            return null;
        }
        Map<String, MemberBean> membersByView = dimMap.computeIfAbsent(viewBean.getNumber(), k -> new HashMap<>());
        // memNum -> member
        return membersByView.computeIfAbsent(memNum, k ->
                EpbsMemberCacheHelper.get(modelId, dimNum).getMember(viewBean.getNumber(), memNum));
    }

    public static MemberBean findMemberBeanByNum(long modelId, String dimNum, String viewNum, String memNum) {
        Map<String, Map<String, Map<String, MemberBean>>> modelMap =
                getInstance().memMap.computeIfAbsent(modelId, k -> new HashMap<>());
        Map<String, Map<String, MemberBean>> dimMap = modelMap.computeIfAbsent(dimNum, k -> new HashMap<>());
        Map<String, MemberBean> membersByView = dimMap.computeIfAbsent(viewNum, k -> new HashMap<>());
        // memNum -> member
        return membersByView.computeIfAbsent(memNum, k ->
                EpbsMemberCacheHelper.get(modelId, dimNum).getMember(viewNum, memNum));
    }

    public static MemberBean findMemberBeanById(long modelId, String dimNum, Long memberId) {
        if (memberId == null) {
            return null;
        }
        Map<String, Map<Long, MemberBean>> modelMap =
                getInstance().idToMemMap.computeIfAbsent(modelId, k -> new HashMap<>());
        Map<Long, MemberBean> membersById = modelMap.computeIfAbsent(dimNum, k -> new HashMap<>());
        // A null result from the helper is not stored, so an unknown id is fetched again on every
        // call.
        return membersById.computeIfAbsent(memberId, k ->
                EpbsMemberCacheHelper.get(modelId, dimNum).getMember(memberId));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object key1, Object key2, Object key3, CacheLoader<T> loader) {
        Map<Object, Map<Object, Object>> key1Map = getInstance().threeLevelMap.computeIfAbsent(key1, k -> new HashMap<>());
        Map<Object, Object> key2Map = key1Map.computeIfAbsent(key2, k -> new HashMap<>());
        // The loader runs only on a miss; a null result is not stored and the loader runs again
        // next time.
        return (T) key2Map.computeIfAbsent(key3, k -> loader.load());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object key1, Object key2, Object key3, Object key4, CacheLoader<T> loader) {
        Map<Object, Map<Object, Map<Object, Object>>> key1Map = getInstance().fourLevelMap.computeIfAbsent(key1, k -> new HashMap<>());
        Map<Object, Map<Object, Object>> key2Map = key1Map.computeIfAbsent(key2, k -> new HashMap<>());
        Map<Object, Object> key3Map = key2Map.computeIfAbsent(key3, k -> new HashMap<>());
        // Keys are compared with equals and hashCode, so equal values built separately hit the
        // same entry.
        return (T) key3Map.computeIfAbsent(key4, k -> loader.load());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object key1, Object key2, Object key3, Object key4, Object key5, CacheLoader<T> loader) {
        Map<Object, Map<Object, Map<Object, Map<Object, Object>>>> key1Map = getInstance().fiveLevelMap.computeIfAbsent(key1, k -> new HashMap<>());
        Map<Object, Map<Object, Map<Object, Object>>> key2Map = key1Map.computeIfAbsent(key2, k -> new HashMap<>());
        Map<Object, Map<Object, Object>> key3Map = key2Map.computeIfAbsent(key3, k -> new HashMap<>());
        Map<Object, Object> key4Map = key3Map.computeIfAbsent(key4, k -> new HashMap<>());
        return (T) key4Map.computeIfAbsent(key5, k -> loader.load());
    }

    public static String getMemberTreeModelByDimNum(long modelId, String dimNum) {
        // Keys the three-level map as dimNum, then modelId, then the method name, so it cannot
        // clash with other callers that use a different third key.
        return EpbsThreadCache.get(dimNum, modelId, "getMemberTreeModelByDimNum", () ->
                EpbsModelCacheHelper.get(modelId).getMemberTreeModelByDimensionNumber(dimNum));
    }
}
