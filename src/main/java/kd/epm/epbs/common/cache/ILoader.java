package kd.epm.epbs.common.cache;

/**
 * 加载器
 *
 */
@FunctionalInterface
public interface ILoader<T> {

    /**
     * Builds the value to cache; called only when the cache has no current value for the key.
     */
    T load();
}
