/*
 * Defines a range control strategy: each implementation supplies buildMemberQfilterByScope, and
 * the default methods derive member lists, number sets, id checks and query filters from a
 * MemberRangeItem. matchItems is the core. It loads SimpleItems once per thread and cache key
 * through PermControlCacheHelper, taking them from property values for custom items or from
 * EpbsMemberCacheHelper for the item's member and rangeEnum otherwise. For standard items the
 * member list therefore follows rangeEnum, not the strategy's filter. isMatchPermission and
 * matchItem4UnmodifiableSet build on matchItems. buildFilterByScope either scopes by model and
 * view plus the strategy's member filter or, for custom items, turns the property members into an
 * id list.
 */
package kd.epm.epbs.common.member.range.strategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.StringUtils;

/**
 * 权限文件的控制
 */
public interface IRangeControl {

    /**
     * 单例判断权限 memberId 是否在权限内
     * @param item
     * @return
     */
    default boolean isMatchPermission(MemberRangeItem item,long memberId){
        // Id sets live in the thread's "matchCache" map under genKey(null); the first check for a
        // key runs matchItems once, and later checks for any id reuse that set.
        Map<String, Set<Long>> map = (Map)ThreadCache.get("matchCache",HashMap::new);
        String cacheKey = item.genKey(null);
        if(!map.containsKey(cacheKey)){
            Set<Long> ids = new HashSet<>(16);
            this.matchItems(item,c -> ids.add(c.getId()));
            map.put(cacheKey,ids);
        }
        return map.get(cacheKey).contains(memberId);
    }
    /**
     * 获取范围内的成员
     * @param item
     * @param m
     */
    default void matchItems(MemberRangeItem item,Consumer<SimpleItem> m){
        // The supplier runs only when PermControlCacheHelper holds no list under the item's key;
        // null beans are skipped.
        List<SimpleItem> simpleItems = PermControlCacheHelper.matchItems(item,()->{
            List<SimpleItem> itemList = new ArrayList<>(16);
            if(item.isCustom()){
                this.getMemberBeansFromPropItem(item).forEach(s ->{
                    if (s != null) {
                        itemList.add(new SimpleItem(s.getId(),s.getNumber()));
                    }
                });
            }else{
                EpbsMemberCacheHelper.get(item.getModelId(),item.getDimNum()).getMembers(item.getMemberId(),item.getRangeEnum()).forEach(s ->{
                    if (s != null) {
                        itemList.add(new SimpleItem(s.getId(),s.getNumber()));
                    }
                });
            }
            return itemList;
        });
        // Nothing is passed to m when the list is empty.
        if(CollectionUtils.isNotEmpty(simpleItems)){
            simpleItems.forEach(m);
        }
    }

    /**
     * 按自定义属性获取成员
     * @param item
     * @return
     */
    default List<MemberBean> getMemberBeansFromPropItem(MemberRangeItem item){
        List<MemberBean> members = new ArrayList<>();
        if(item.isCustom()){
            EpbsPropCache propCache = EpbsPropCacheHelper.get(item.getModelId(), item.getDimNum());
            // Selectors are tried in order: value id with property number, then value number, then
            // property filter with property number; if none applies, the empty list created above
            // is returned.
            if(IDUtils.isNotNull(item.getMemberId()) && StringUtils.isNotEmpty(item.getPropNumber())){
                members = propCache.getMembers(propCache.getProp(item.getPropNumber()).getId(), item.getMemberId()+"", item.getViewId());
            }else if(StringUtils.isNotEmpty( item.getMemNum())){
                members = propCache.getMembers(item.getPropNumber(), item.getMemNum(), item.getViewId());
            }else if(StringUtils.isNotEmpty( item.getPropFilter()) && StringUtils.isNotEmpty( item.getPropNumber())){
                members = propCache.getMembersByPropValFilter(propCache.getProp(item.getPropNumber()).getId(),item.getViewId(),item.getPropFilter());
            }
        }
        return members;
    }

    /**
     * 获取范围内的成员编码
     * @param item
     * @return
     */
    default Set<String> matchItem4UnmodifiableSet(MemberRangeItem item){
        // matchItemSets only runs this supplier, so the set is rebuilt on each call, while
        // matchItems reads its cached list.
        Set<String> memberNums = PermControlCacheHelper.matchItemSets(item,() -> {
            Set<String> members = new HashSet<>(16);
            this.matchItems(item,c -> members.add(c.getNumber()));
            return members;
        });
        return memberNums;
    }

    /**
     * 根据范围构建过滤条件
     * @param item
     * @return
     */
    default QFilter buildFilterByScope(MemberRangeItem item) {
        if(item.isCustom()){
            return this.buildCusQFilterByScope(item);
        }else{
            // The strategy's member condition is added to the model and view of the item.
            QFilter filter = new QFilter("model","=",item.getModelId());
            filter.and("view","=",item.getViewId());
            filter.and(this.buildMemberQfilterByScope(item));
            return filter;
        }
    }

    /**
     * 按成员构建过滤
     * @param item
     * @return
     */
    QFilter buildMemberQfilterByScope(MemberRangeItem item);

    /**
     * 自定义属性的过滤
     * @param item
     * @return
     */
    default QFilter buildCusQFilterByScope(MemberRangeItem item) {
        // Starts from a 1=0 condition that matches no rows, so a custom item without members
        // filters everything out instead of nothing.
        QFilter qFilter = new QFilter("1","=",0);
        List<MemberBean> memberBeans = this.getMemberBeansFromPropItem(item);
        if(CollectionUtils.isNotEmpty(memberBeans)){
            qFilter = new QFilter("id","in", memberBeans.stream().map(e ->{
                return e.getId();
            }).collect(Collectors.toSet()));
        }
        return qFilter;
    }
}
