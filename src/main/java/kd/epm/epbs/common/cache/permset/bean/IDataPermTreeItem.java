package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 数据权限树项
 *
 */
public abstract class IDataPermTreeItem<T> extends AbstractPermTreeItem {


    //赋予
    public abstract T getGive();

    //数写
    public abstract T getWrite();

    //数读
    public abstract T getRead();

    //数禁
    public abstract T getNo();

    //数管
    public abstract T getManager();

    //排除
    public abstract T getExcept();
}
