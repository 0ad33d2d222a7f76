/*
 * Holds per-thread caches for range checks. isMatch stores Boolean results and matchItems stores
 * member lists, both under MemberRangeItem.genKey, while matchItemSets keeps no cache and just
 * runs its supplier. Each cache is a WeakHashMap in a ThreadLocal, so threads never share entries.
 * A freshly built key string is referenced only by the map, so an entry can be dropped by garbage
 * collection and its supplier then runs again.
 */
package kd.epm.epbs.common.member.range.strategy;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 权限控制缓存
 */
public class PermControlCacheHelper {
    //是否符合的缓存
    private static ThreadLocal<WeakHashMap<Object,Boolean>> boolanCache = ThreadLocal.withInitial(WeakHashMap::new);
    //范围成员的缓存
    private static ThreadLocal<WeakHashMap<String,List<SimpleItem>>> listCache = ThreadLocal.withInitial(WeakHashMap::new);

    /**
     * 是否符合
     * @param pitem 范围项
     * @return
     */
    public static boolean isMatch(MemberRangeItem pitem,Object cpId,Supplier<Boolean> s){
        Map<Object,Boolean> map = boolanCache.get();
        String cacheKey = pitem.genKey(cpId);
        Object v =map.get(cacheKey);
        // A missing entry reads as null, which sends the lookup to the supplier; cpId is part of
        // the key, so results differ per cpId.
        if(v == null){
            v = s.get();
            map.put(cacheKey,(Boolean)v);
        }
        return (Boolean)v;
    }


    /**
     * 获取范围内的成员
     * @param pitem 范围项
     * @return
     */
    public static List<SimpleItem> matchItems(MemberRangeItem pitem,Supplier<List<SimpleItem>> s){
        Map<String,List<SimpleItem>> map = listCache.get();
        String cacheKey = pitem.genKey(null);
        List<SimpleItem> v =map.get(cacheKey);
        if(v == null){
            v = s.get();
            map.put(cacheKey,v);
        }
        return v;
    }

    /**
     * 获取范围内的成员编码
     * @param pitem 范围项
     * @return
     */
    public static Set<String> matchItemSets(MemberRangeItem pitem,Supplier<Set<String>> s){
        return s.get();
    }
}
