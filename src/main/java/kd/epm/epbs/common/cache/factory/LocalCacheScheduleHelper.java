/*
 * Runs the scheduled pass over the current account's static map cache. It walks every entry and
 * resets those that are IBeanCache instances reporting a change, leaving other values untouched.
 * StaticLocalMapCache's timer calls scanStaticMapCache once per account after setting that
 * account's request context, which decides which cache is scanned. Exceptions are logged as
 * warnings and not rethrown.
 */
package kd.epm.epbs.common.cache.factory;

import java.util.Map;

import kd.bos.dataentity.resource.cache.CacheKeyUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.cache.IBeanCache;
import kd.epm.epbs.common.cache.StaticLocalMapCache;

public class LocalCacheScheduleHelper {

    private final static Log log = LogFactory.getLog(LocalCacheScheduleHelper.class);

    public static void scanStaticMapCache(){
        try {
            log.info(String.format("定时清理静租户%s态缓存:", CacheKeyUtil.getAcctId()) + System.currentTimeMillis());
            StaticLocalMapCache cache = ((StaticLocalMapCache) CacheGenFactory.getStaticMapCache());
            cache.iterate(it->{
                // Advances the iterator exactly once per callback, as iterate requires.
                Map.Entry<String, Object> beanNext = it.next();
                if(beanNext.getValue() instanceof IBeanCache){
                    if(((IBeanCache) beanNext.getValue()).isChanged()){
                        ((IBeanCache) beanNext.getValue()).reset();
                    }
                }
            });
        }catch (Exception e){
            log.warn("定时清理静态缓存任务失败", e);
        }
    }



    public static void initScheduledExcutor(){

    }




}
