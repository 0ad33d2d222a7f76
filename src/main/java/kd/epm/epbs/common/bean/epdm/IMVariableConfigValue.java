/*
 * Plain data holder for one query of configured items: database, model and dimension ids, an
 * offset, the item numbers and the configuration type. Every field is set through its setter. The
 * ids and offset stay 0 until set, and the list and type stay null.
 */
package kd.epm.epbs.common.bean.epdm;

import java.util.List;

/**
 * 向EPDM查询配置变量下维度下具体配置项时封装的bean
 */
public class IMVariableConfigValue {

    /**
     * 数据库Id
     */
    private long domainId;

    /**
     * 模型Id
     */
    private long modelId;

    /**
     * 维度Id
     */
    private long dimensionId;

    /**
     * 偏移量
     */
    private int offset;

    /**
     * 配置项编码集合
     */
    private List<String> memberNumbers;

    /**
     * 配置类型
     */
    private String dataType;



    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    /**
     * Returns the list as stored, without copying it.
     */
    public List<String> getMemberNumbers() {
        return memberNumbers;
    }

    public void setMemberNumbers(List<String> memberNumbers) {
        this.memberNumbers = memberNumbers;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
