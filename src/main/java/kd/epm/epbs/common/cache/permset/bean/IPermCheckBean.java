package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 需权限校验的implements
 *
 */
public interface IPermCheckBean<T> {

    /**
     * Returns the identifier that permission checks run against; implementers choose its type.
     */
    T getPermId();// 有可能是多维的

}
