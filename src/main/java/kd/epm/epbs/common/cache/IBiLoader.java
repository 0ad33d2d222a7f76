/*
 * Produces a replacement from the previously cached value and a new time.
 */
package kd.epm.epbs.common.cache;

/**
 * 加载器
 *
 */
@FunctionalInterface
public interface IBiLoader<T> {

    T load(T oldValue,Long newTime);
}
