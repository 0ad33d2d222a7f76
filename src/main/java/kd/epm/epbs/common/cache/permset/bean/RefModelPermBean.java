/*
 * Data filter result for one or several models: a query filter, the hidden field values shared
 * across the models, and whether a permission configuration exists.
 */
package kd.epm.epbs.common.cache.permset.bean;

import kd.bos.orm.query.QFilter;

/**
 * description: 多模型/单模型下的数据过滤bo
 *
 *
 */
public class RefModelPermBean<R> {

    /**
     * Shared raw-typed instance with no filter and no hidden fields, but it reports
     * hasQfPermConfig as true.
     */
    public static final RefModelPermBean EMPTY = new RefModelPermBean<>();
    private QFilter qf;
    private boolean hasQfPermConfig;
    private R hiddenFields;

    private RefModelPermBean() {
        this(null, null, true);
    }

    public RefModelPermBean(QFilter qf, R fields, boolean hasQfPermConfig) {
        this.qf = qf;
        this.hiddenFields = fields;
        this.hasQfPermConfig = hasQfPermConfig;
    }

    //单模型下数据的过滤条件
    public QFilter getQFilter() {
        return qf;
    }

    /**
     * 多模型/单模型，获取模型下相同的过滤字段与取值
     */
    public R getHiddenFields() {
        return hiddenFields;
    }

    /**
     * 当前多模型/单模型下是否有配置档案权限
     */
    public boolean hasQfPermConfig() {
        return hasQfPermConfig;
    }
}
