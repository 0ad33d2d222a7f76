/*
 * Presents the metric fields of a business model as one virtual dimension numbered Metric. The
 * constructor scans the model's dimensions once and wraps each metric field in a
 * RelationMetricMember, but only for extended multi-models or relation models. Any other model
 * gets an empty member list. The remaining methods return fixed values, so the dimension has id 0,
 * no backing dimension and no views.
 */
package kd.epm.epbs.common.model.bean.metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;

/**
 * @description 度量虚拟维度
 */
public class RelationMetricDim implements IBizModelDim {
    private BizModelBean bizModelBean;
    /**
     * Built once in the constructor and wrapped as unmodifiable, so fields added to the model
     * later do not appear here.
     */
    private final List<MemberBean> relationMetricMemberList;

    public RelationMetricDim(BizModelBean bizModel) {
        this.bizModelBean = bizModel;
        List<MemberBean> list = new ArrayList<>(10);

        if (bizModel.isExtMultiModel() || bizModel.isRelationModel()) {
            for (IBizModelDim bizModelDim : bizModel.getBizModelDimCollection()) {
                if (bizModelDim.isMetric()) {
                    // The cast requires every metric dimension of such a model to be a
                    // BizModelFieldBean; anything else throws ClassCastException.
                    RelationMetricMember relationMetricMember = new RelationMetricMember((BizModelFieldBean) bizModelDim);
                    list.add(relationMetricMember);
                }
            }
        }
        this.relationMetricMemberList = Collections.unmodifiableList(list);

    }

    @Override
    public Long getId() {
        return 0L;
    }

    @Override
    public String getNumber() {
        return "Metric";
    }

    @Override
    public Long getDimensionId() {
        return 0L;
    }

    @Override
    public List<Long> getViewIds() {
        // A new empty list on each call, so a caller that adds to it changes nothing shared.
        return new ArrayList<>(10);
    }

    @Override
    public Integer getDseq() {
        return 1;
    }

    @Override
    public BizModelStorageTypeEnum getBizModelStorageType() {
        return BizModelStorageTypeEnum.STORED;
    }

    @Override
    public Boolean getEnable() {
        return true;
    }

    @Override
    public List<MemberBean> getMembers() {
        // Returns the same unmodifiable list each time, so callers cannot add or remove members.
        return this.relationMetricMemberList;
    }

    @Override
    public long getModeId() {
        // Resolved through the business model's cache on each call rather than stored.
        return getBizModelBean().getModelCache().getModel().getId();
    }

    @Override
    public BizModelBean getBizModelBean() {
        return this.bizModelBean;
    }

    @Override
    public boolean isFromDomain() {
        return false;
    }

    @Override
    public RelationTypeEnum getRelationType() {
        return RelationTypeEnum.NOTHING;
    }

    @Override
    public Long getEnumId() {
        return 0L;
    }

    @Override
    public EnumManDataTypeEnum getEnumDataType() {
        return EnumManDataTypeEnum.DEFAULT;
    }

    @Override
    public int getFieldSize() {
        return 200;
    }

    @Override
    public Boolean getMustInput() {
        return true;
    }

    @Override
    public MDDimTypeEnum getMdDimType() {
        return MDDimTypeEnum.NORMAL;
    }

    @Override
    public Boolean isMetric() {
        return true;
    }

    @Override
    public BizModelErDataTypeEnum getDataType() {
        return BizModelErDataTypeEnum.STRING;
    }

    @Override
    public Boolean isDynamicCalcMetric() {
        return false;
    }

    @Override
    public Boolean isDecimal() {
        return false;
    }

    @Override
    public ILocaleString getName() {
        // A new LocaleString is built on every call from the resource text under key
        // RelationMetricDim_1.
        return new LocaleString(ResManager.loadKDString("度量", "RelationMetricDim_1", "epm-epbs-common"));
    }
}
