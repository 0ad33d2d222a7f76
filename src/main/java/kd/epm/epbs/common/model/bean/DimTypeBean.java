/*
 * Describes one dimension type record: its short number, the models and tables that hold its
 * member tree and base members, whether views are shown, its app number, its status and its
 * resolved DimTypeEnum. DimTypeBeanFactory fills every field from an epbs_dimtype record, using
 * the protected setters from the same package, and DimensionBean refers to it for type-dependent
 * behaviour.
 */
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class DimTypeBean extends BaseBean {
    private String shortNumber;
    //成员模型标识
    private String memberTreemodel;
    //成员树表
    private String memberTreeTable;

    private String memberTreeFrom;
    //基础成员模型标识
    private String baseMemberModel;

    private String baseMemberTable;

    private boolean isShowView;

    private String appNumber;
    private String status;

    /**
     * Resolved from the record's type column by DimTypeEnum.getDimType;
     * DimensionBean.getDefaultMemberNumber chooses the Process and Currency defaults from it.
     */
    private DimTypeEnum dimTypeEnum;

    public String getShortNumber() {
        return shortNumber;
    }

    protected void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    protected void setMemberTreemodel(String memberTreemodel) {
        this.memberTreemodel = memberTreemodel;
    }

    public String getBaseMemberModel() {
        return baseMemberModel;
    }

    protected void setBaseMemberModel(String baseMemberModel) {
        this.baseMemberModel = baseMemberModel;
    }

    public DimTypeEnum getDimTypeEnum() {
        return dimTypeEnum;
    }

    public void setDimTypeEnum(DimTypeEnum dimTypeEnum) {
        this.dimTypeEnum = dimTypeEnum;
    }

    public String getMemberTreeFrom() {
        return memberTreeFrom;
    }

    protected void setMemberTreeFrom(String memberTreeFrom) {
        this.memberTreeFrom = memberTreeFrom;
    }

    public boolean isShowView() {
        return isShowView;
    }

    protected void setShowView(boolean showView) {
        isShowView = showView;
    }

    public String getAppNumber() {
        return appNumber;
    }

    protected void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getMemberTreeTable() {
        return memberTreeTable;
    }

    public void setMemberTreeTable(String memberTreeTable) {
        this.memberTreeTable = memberTreeTable;
    }

    public String getBaseMemberTable() {
        return baseMemberTable;
    }

    public void setBaseMemberTable(String baseMemberTable) {
        this.baseMemberTable = baseMemberTable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
