/*
 * Keeps a table of which dimension members were changed, so that local member caches can tell
 * which entries to refresh. saveMemberCache writes one record per member id. queryMemberCache
 * reads the ids recorded for a dimension since shortly before the local cache's last check time.
 * rmMemberCache and its asynchronous variant delete records older than two days.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.cache.AbstractLocalMemoryCache;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.thread.EpbsThreadPools;

/**
 *
 *  维度成员同步相关缓存操作工具类
 */
public class DimMemberSyncCacheUtil {

    /**
     * 将需要缓存的成员记录保存到成员缓存记录表中
     * @param modelId 模型ID
     * @param dimId 维度ID
     * @param ids 成员ID
     */
    public static void saveMemberCache(Long modelId,Long dimId, Set<Long> ids){
        // A null or empty set writes nothing.
        if (CollectionUtils.isEmpty(ids)){
            return;
        }

        List<DynamicObject> members = new ArrayList<>(ids.size());
        // Every record in one call shares the same creator and the same creation time, read once
        // before the loop.
        long userId = RequestContext.get().getCurrUserId();
        long now = TimeServiceHelper.now().getTime();
        ids.forEach(id -> {
            DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject("epbs_membercacherecord");
            newObj.set("model",modelId);
            newObj.set("dimid",dimId);
            newObj.set("memberid",id);
            newObj.set("creator",userId);
            newObj.set("createtime",now);
            members.add(newObj);
        });

        // All records are saved in one batch call.
        SaveServiceHelper.save(members.toArray(new DynamicObject[0]) );
    }

    /**
     * 获取上次的缓存检查时间
     * @param cacheKey 缓存的Key
     * @return long Time
     */
    public static long getTimeFromLocalCache(String cacheKey){
        // The member cache from the factory must be an AbstractLocalMemoryCache, or the cast
        // throws.
        return ((AbstractLocalMemoryCache) CacheGenFactory.getMemberCache()).getTimeFromLocalCache(cacheKey);
    }

    /**
     * 查询修改的成员缓存
     * @param dimId dimId
     * @param cacheKey local中的缓存值
     * @return 修改的成员DynamicObjectCollection
     */
    public static DynamicObjectCollection queryMemberCache(Long dimId,String cacheKey){
        long cacheTime = getTimeFromLocalCache(cacheKey);
        return queryMemberCache(dimId,cacheTime);
    }
    /**
     * 查询修改的成员缓存
     * @param dimId dimId
     * @param lasttime 本地缓存中，记录的修改该维度最后一次成员缓存的时间
     * @return 修改的成员DynamicObjectCollection
     */
    public static DynamicObjectCollection queryMemberCache(Long dimId, long lasttime){
        QFilter filter = new QFilter("dimid","=",dimId);
        // The window starts one hour before the last check time. For example, with lasttime at
        // 10:00 the query returns records created from 09:00 on, so records made in the hour
        // before the last check are returned again.
        long modifyTime = lasttime - 60*60*1000L;//过去一小时
        filter.and(new QFilter("createtime",">=",modifyTime));
        return QueryServiceHelper.query("epbs_membercacherecord","memberid",filter.toArray());
    }

    /**
     * 删除两天前的缓存记录
     * @param modelId 模型ID，大于0时按模型过滤
     * @param dimId 维度ID，大于0时按维度过滤
     */
    public static void rmMemberCache(long modelId, long dimId){
        // A modelId or dimId of zero or below adds no filter for that column. rmMemberCache(0, 0)
        // therefore clears old records for every model and dimension.
        QFBuilder qfBuilder = new QFBuilder();
        if(modelId > 0){
            qfBuilder.and("model_id","=",modelId);
        }
        if(dimId > 0) {
            qfBuilder.and("dimid", "=", dimId);
        }
        // The cutoff is 48 hours before the current system time. Records created at or before it
        // are deleted.
        qfBuilder.and("createtime","<=",(System.currentTimeMillis() - 48*60*60*1000L));
        DeleteServiceHelper.delete("epbs_membercacherecord",qfBuilder.toArray());
    }

    /**
     * rmMemberCache的异步操作
     * @param modelId 模型
     * @param dimId 维度
     */
    public static void rmMemberCacheWithSync(final long modelId, final long dimId){
        // Runs on the shared EPBS pool and returns before the deletion happens. Callers get no
        // result and see no failure.
        EpbsThreadPools.commonExecute(new Runnable() {
            @Override
            public void run() {
                rmMemberCache(modelId, dimId);
            }
        });
    }
}
