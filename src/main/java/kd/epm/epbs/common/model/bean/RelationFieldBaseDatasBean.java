/*
 * Carries one field value of a base data record, with the field number and the enable and custom
 * flags used when linking enum items.
 */
package kd.epm.epbs.common.model.bean;

public class RelationFieldBaseDatasBean extends BaseBean {
    /**
     * 主键id
     */
    private Long id;
    /**
     * 当前基础资料id
     */
    private Long bdObjectId;
    /**
     * 当前字段值
     */
    private String bdValue;
    /**
     * 字段编码，floot类型的要用到，以便于跟枚举字段关联
     */
    private String bdFieldNumber;
    /**
     * 字段是否启用（枚举类型的要用，若不启用，则枚举项与基础资料无关联关系）
     */
    private Boolean bdEnableFlag;
    /**
     * 字段是否自定义（枚举类型的要用，若不是自定义，则枚举项与基础资料无关联关系）
     */
    private Boolean bdIsCustom;

    /**
     * getId and setId use this class's own boxed id field, so the id can be null until set.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getBdObjectId() {
        return bdObjectId;
    }

    public void setBdObjectId(Long bdObjectId) {
        this.bdObjectId = bdObjectId;
    }

    public String getBdValue() {
        return bdValue;
    }

    public void setBdValue(String bdValue) {
        this.bdValue = bdValue;
    }

    public String getBdFieldNumber() {
        return bdFieldNumber;
    }

    public void setBdFieldNumber(String bdFieldNumber) {
        this.bdFieldNumber = bdFieldNumber;
    }

    /**
     * Both flags are boxed Booleans and stay null until set, so unboxing them directly can throw
     * NullPointerException.
     */
    public Boolean getBdEnableFlag() {
        return bdEnableFlag;
    }

    public void setBdEnableFlag(Boolean bdEnableFlag) {
        this.bdEnableFlag = bdEnableFlag;
    }

    public Boolean getBdIsCustom() {
        return bdIsCustom;
    }

    public void setBdIsCustom(Boolean bdIsCustom) {
        this.bdIsCustom = bdIsCustom;
    }
}
