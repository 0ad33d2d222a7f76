/*
 * Common contract for permission tree items: each one exposes a version number.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description:  权限校验树项
 *
 */
public interface IPermTreeItem {

    long getVersion();

}
