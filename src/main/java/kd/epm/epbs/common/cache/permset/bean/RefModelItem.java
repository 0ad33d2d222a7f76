/*
 * Mutable pair of a business group id and a modelling scheme id.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 业务组、建模方案 组合Bo
 *
 */
public class RefModelItem {

    private long bizGroupId;

    private long modelId;

    public RefModelItem(long bizGroupId, long modelId) {
        this.bizGroupId = bizGroupId;
        this.modelId = modelId;
    }

    public long getBizGroupId() {
        return bizGroupId;
    }

    public void setBizGroupId(long bizGroupId) {
        this.bizGroupId = bizGroupId;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

}
