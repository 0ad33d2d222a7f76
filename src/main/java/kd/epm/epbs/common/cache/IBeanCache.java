/*
 * Beans kept in the static map cache; the scheduled scan resets the changed ones.
 */
package kd.epm.epbs.common.cache;

/**
 * 用于共享bean缓存
 */
public interface IBeanCache {

    default boolean isChanged(){
        return false;
    }

   void reset();

}
