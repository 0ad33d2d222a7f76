/*
 * Keeps per-account values in a plain concurrent map with no expiry or size limit, and runs a
 * single JVM-wide timer that periodically resets changed beans held in it. The timer starts when
 * the class loads and hands one pooled task to each account. Each task sets up that account's
 * request context and calls LocalCacheScheduleHelper.scanStaticMapCache, which walks the map
 * through iterate. Otherwise, entries leave the map only through the invalidate methods.
 */
package kd.epm.epbs.common.cache;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kd.bos.context.RequestContextCreator;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.trace.util.TraceIdUtil;
import kd.epm.epbs.common.cache.factory.LocalCacheScheduleHelper;
import kd.epm.epbs.common.enums.CacheTypeEnum;
import kd.epm.epbs.common.thread.EpbsThreadPools;
import kd.epm.epbs.common.util.CollectionUtils;

public class StaticLocalMapCache implements ICache {

    public static final Log log = LogFactory.getLog(StaticLocalMapCache.class);

    public static ScheduledExecutorService scheduledExecutor ;

    static {
        try {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

            // The first run comes 10 minutes after class load, then one every 60 minutes. The
            // inner catch keeps one failing run from ending the schedule, because a scheduled task
            // that throws is not run again.
            scheduledExecutor.scheduleAtFixedRate(() -> {
              try {
                TraceIdUtil.createTraceId();
                List<Account> accounts = AccountUtils.getAllAccountsOfCurrentEnv();
                // Accounts are scanned only when the list is non-empty and has fewer than 10
                // entries; with 12 accounts, no account is scanned in that run.
                if (CollectionUtils.isNotEmpty(accounts) && accounts.size() < 10) {
                    for (Account account : accounts) {
                        log.info("starter task to account:" + account.getAccountId()+" & "+account.getTenantId());
                        EpbsThreadPools.commonExecute(() -> {
                            try {
                                // This must run before the scan, so that CacheGenFactory's account
                                // lookup resolves to this account's static map cache.
                                RequestContextCreator.createBatch(account.getTenantId(), account.getAccountId(), null);
                                LocalCacheScheduleHelper.scanStaticMapCache();
                            } catch (Throwable ex) {
                                log.error(String.format("租户%s清理缓存失败:", account.getAccountId()), ex);
                            }
                        });
                    }
                }
              } catch (Throwable ex) {
                log.error("定时清理缓存执行失败", ex);
              }
            }, 10, 60, TimeUnit.MINUTES);
        }catch (Exception e){
            log.warn("定时清理任务失败", e);
        }
    }


    private Map<String,Object> loadMap = new ConcurrentHashMap<>(16);

    @Override
    public <T> T getOrLoad(String key, ILoader<T> loader) {
        // The loader runs at most once per absent key under the map's atomic compute. If it
        // returns null, nothing is stored and null is returned.
        return (T) loadMap.computeIfAbsent(key,e->loader.load());
    }

    @Override
    public <T> T getIfPresent(String key) {
        return (T) loadMap.get(key);
    }

    @Override
    public void replaceCache(String key, Object value) {
        loadMap.put(key,value);
    }

    @Override
    public void invalidateStartsWithKey(String key) {
        // Removes through the iterator, so every key with the given prefix goes: prefix m_ drops
        // m_1 and m_2 but keeps x_m_1.
        iterate(it -> {
            Map.Entry<String, Object> next = it.next();
            if(next.getKey().startsWith(key)){
                it.remove();
            }
        });
    }

    @Override
    public void invalidateByKey(String key) {
        loadMap.remove(key);
    }

    @Override
    public void invalidateAll() {
        loadMap.clear();
    }

    @Override
    public CacheTypeEnum getCacheType() {
        return null;
    }

    @Override
    public void put(String key, Object value) {
        loadMap.put(key,value);
    }

    @Override
    public void invalidateByKeys(String... keys) {
        for(String key:keys){
            invalidateByKey(key);
        }
    }

    /**
     * The consumer must call next once per call, because the loop only tests hasNext and never
     * advances by itself.
     */
    public void iterate(Consumer<Iterator<Map.Entry<String,Object>>> it){
        Iterator<Map.Entry<String, Object>> iterator = loadMap.entrySet().iterator();
        while (iterator.hasNext()) {
            it.accept(iterator);
        }
    }
}
