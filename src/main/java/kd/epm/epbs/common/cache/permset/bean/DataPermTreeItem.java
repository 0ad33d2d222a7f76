/*
 * Data-level permission tree item whose permissions are arrays of DataPermValueItem, and only the
 * give array is actually stored. The write, read, no, manager and except getters always return the
 * shared zero-length EMPTY array, so callers never receive null from them. Only setGive changes
 * the item's state, which is why getGive can be null until it has been called.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 数据级别的权限树项，仅保留赋予项
 *
 *
 */
public abstract class DataPermTreeItem extends IDataPermTreeItem<DataPermValueItem[]> {
    /**
     * One zero-length array is shared by every instance; since it has no elements it can't be
     * altered through any of the getters.
     */
    protected static final DataPermValueItem[] EMPTY = new DataPermValueItem[0];
    private DataPermValueItem[] give;


    @Override
    public DataPermValueItem[] getGive() {
        return give;
    }

    @Override
    public DataPermValueItem[] getWrite() {
        return EMPTY;
    }

    @Override
    public DataPermValueItem[] getRead() {
        return EMPTY;
    }

    @Override
    public DataPermValueItem[] getNo() {
        return EMPTY;
    }

    @Override
    public DataPermValueItem[] getManager() {
        return EMPTY;
    }

    protected void setExcept(DataPermValueItem[] exceptlist) {
    }

    @Override
    public DataPermValueItem[] getExcept() {
        return EMPTY;
    }

    /**
     * The array is kept as given, not copied, so changes the caller makes to it later show up in
     * getGive.
     */
    protected void setGive(DataPermValueItem[] give) {
        this.give = give;
    }

    protected void setManager(DataPermValueItem[] managerlist) {
    }

    protected void setWrite(DataPermValueItem[] writelist) {
    }

    protected void setRead(DataPermValueItem[] readlist) {
    }

    protected void setNo(DataPermValueItem[] nolist) {
    }
}
