/*
 * Permission tree item for the multi-model permission configuration; it wraps a
 * RefModelPermValItem together with a version.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 多模型权限配置树项
 *
 *
 */
public class RefModelPermTreeItem extends AbstractPermTreeItem {

    private RefModelPermValItem item;

    /**
     * The version goes through setVersion from AbstractPermTreeItem.
     */
    public RefModelPermTreeItem(RefModelPermValItem item, long version) {
        this.item = item;
        this.setVersion(version);
    }

    public RefModelPermValItem getItem() {
        return item;
    }

    public void setItem(RefModelPermValItem item) {
        this.item = item;
    }
}
