package kd.epm.epbs.common.cache;

import kd.epm.epbs.common.enums.CacheTypeEnum;

public interface ICache {

    /**
     * 获取缓存
     * @param key 缓存key
     * @param loader 缓存加载器
     * @param <T> 缓存类型
     * @return 若cache中不存在 则执行load加载并放至cache中返回
     */
    <T> T getOrLoad(String key, ILoader<T> loader);

    /**
     * Implementations that do not override this always return null and never call the loader.
     */
    default <T> T getOrLoad(final String key,final IBiLoader<T> loader){
        return null;
    }

    /**
     *获取缓存
     * @param key 缓存key
     * @return getIfPresent
     * @param <T> 缓存类型
     */
    <T> T getIfPresent(String key);

    /**
     * 更新缓存
     * @param key 缓存key
     * @param value 缓存数据
     */
    void replaceCache(final String key, final Object value);

    /**
     * 删除缓存
     * @param key 缓存动态key
     */
    void invalidateStartsWithKey(String key);

    /**
     * 删除缓存
     * @param key 缓存key
     */
    void invalidateByKey(String key);

    /**
     * 删除全部缓存
     */
    void invalidateAll();

    /**
     * 获取cacheType
     * @return CacheTypeEnum
     */
    CacheTypeEnum getCacheType();

    /**
     * Stores the value under the key whether or not the key is present.
     */
    void put(String key, Object value);

    /**
     * Removes each given key, and an empty array removes nothing.
     */
    void invalidateByKeys(String... senderKey);

}
