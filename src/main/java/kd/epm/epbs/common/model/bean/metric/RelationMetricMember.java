/*
 * Adapts one metric field of a business model into a leaf member of the virtual metric dimension.
 * Id, number, name, model id, data type and the dynamic-calculation flag are read from the wrapped
 * field on each call. Placement in the tree is fixed: level 1, no parent, no view, additive
 * aggregation and stored storage.
 */
package kd.epm.epbs.common.model.bean.metric;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.AggoprtEnum;
import kd.epm.epbs.common.enums.model.MemberStorageTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.MemberBean;

public class RelationMetricMember extends MemberBean {
    private BizModelFieldBean relationFieldBean;

    public RelationMetricMember(BizModelFieldBean relationFieldBean) {
        this.relationFieldBean = relationFieldBean;
    }

    public BizModelFieldBean getRelationFieldBean() {
        return relationFieldBean;
    }

    /**
     * Replacing the field changes every delegated value at once, and a null field makes those
     * getters throw NullPointerException.
     */
    public void setRelationFieldBean(BizModelFieldBean relationFieldBean) {
        this.relationFieldBean = relationFieldBean;
    }

    @Override
    public Long getId() {
        return relationFieldBean.getId();
    }

    @Override
    public String getNumber() {
        return this.relationFieldBean.getNumber();
    }

    @Override
    public ILocaleString getName() {
        return this.relationFieldBean.getName();
    }

    @Override
    public Long getDimensionId() {
        // Like the metric dimension, the member belongs to no dimension.
        return 0L;
    }

    @Override
    public long getModelId() {
        return this.relationFieldBean.getModeId();
    }

    @Override
    public boolean isPreset() {
        return false;
    }

    @Override
    public boolean isShare() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Long getRefMemberId() {
        return 0L;
    }

    @Override
    public Integer getLevel() {
        return 1;
    }

    @Override
    public String getLongNumber() {
        // Prefixes the dimension number, so a field numbered amount gives Metric!amount.
        return "Metric" + "!" + this.relationFieldBean.getNumber();
    }

    @Override
    public Long getParentId() {
        return 0L;
    }

    @Override
    public MemberBean getParent() {
        // Null matches the parent id of 0, since there is no parent bean to walk to.
        return null;
    }

    @Override
    public Long getViewId() {
        // Unlike the other id getters this returns null rather than 0, so callers must check for
        // null before unboxing.
        return null;
    }

    @Override
    public String getAggoprt() {
        return AggoprtEnum.ADD.getValue();
    }

    @Override
    public String getStorageType() {
        return MemberStorageTypeEnum.STORED.getValue();
    }

    @Override
    public String getDataType() {
        return this.relationFieldBean.getDataType().getCode();
    }

    public Boolean isDynamicCalcMetric() {
        return relationFieldBean.isDynamicCalcMetric();
    }

}
