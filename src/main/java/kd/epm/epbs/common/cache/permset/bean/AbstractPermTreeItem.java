/*
 * Base for permission tree items that carry only a version number, which subclasses assign in
 * their constructors.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 抽象的权限树项
 *
 */
public abstract class AbstractPermTreeItem implements IPermTreeItem {
    protected long version;

    @Override
    public long getVersion() {
        return version;
    }

    /**
     * Subclasses call this from their constructors, as RefModelPermTreeItem does, to stamp the
     * item with its version.
     */
    protected void setVersion(long version) {
        this.version = version;
    }
}
