/*
 * Represents one dimension: its short number, its DimTypeBean, whether it is built into the
 * system, its order, its description and a reference type and id. Member numbers are derived from
 * it: the "None" member is the short number with "None" appended, and the default member depends
 * on the dimension type.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.ProcessPreMemberEnum;

public class DimensionBean extends BaseBean {

    /**
     * 简码
     */
    private String shortNumber;

    /**
     * 维度类型对象
     */
    private DimTypeBean dimType;

    /**
     * 是否系统内置
     */
    private boolean isSysDimension;

    /**
     * 维度顺序
     */
    private int dseq;

    /**
     * 维度描述
     */
    private ILocaleString desc;

    /**
     * 引用类型
     */
    private Integer refType;

    private Long refId;


    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    protected void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public DimTypeBean getDimType() {
        return dimType;
    }

    protected void setDimType(DimTypeBean dimType) {
        this.dimType = dimType;
    }

    public boolean isSysDimension() {
        return isSysDimension;
    }

    protected void setSysDimension(boolean sysDimension) {
        isSysDimension = sysDimension;
    }

    public String getNoneMemberNumber() {
        // For example a short number of "Entity" gives "EntityNone".
        return this.shortNumber + "None";
    }
    /**
     * Process dimensions default to the IRPT member number, Currency dimensions to "CNY", and
     * every other type to the None member.
     */
    public String getDefaultMemberNumber() {
        DimTypeEnum dimTypeEnum = this.dimType.getDimTypeEnum();
        //期间
        if(DimTypeEnum.Process == dimTypeEnum){
            return ProcessPreMemberEnum.IRPT.getNumber();
        }
        //币种
        if(DimTypeEnum.Currency == dimTypeEnum){
            return "CNY";
        }
        return getNoneMemberNumber();
    }

    /**
     * Returns null when no description is set; otherwise the locale value, or the entry stored
     * under the "GLang" key when the locale has none.
     */
    public String getDesc() {
        if(this.desc != null){
            String localeValue = desc.getLocaleValue();
            if(localeValue == null){
                return (String) this.desc.get("GLang");
            }
            return localeValue;
        }
        return null;
    }

    protected void setDesc(ILocaleString desc) {
        this.desc = desc;
    }

    public int getDseq() {
        return dseq;
    }

    public void setDseq(int dseq) {
        this.dseq = dseq;
    }
}
