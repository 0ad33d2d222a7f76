/*
 * Permission tree item holding nothing but a version, for cases with no data permissions.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 空的数据权限树项，只带版本号
 *
 */
public class EmptyDataPermTreeItem extends AbstractPermTreeItem {

    public EmptyDataPermTreeItem(long version) {
        this.version = version;
    }

}
