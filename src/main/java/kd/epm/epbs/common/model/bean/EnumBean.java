/*
 * Holds one enumeration item's settings and its values, indexed three ways: by number, by id and
 * by display name. Each map starts empty and is replaced as a whole through the protected setters,
 * which EnumFactory calls after it builds the values. The getters return the live map fields
 * themselves, so changes made by a caller show up in the bean.
 */
package kd.epm.epbs.common.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;

public class EnumBean extends BaseBean{
    private EnumManDataTypeEnum dataType;
    private Boolean allowDetail;
    private Boolean allowMult;
    private String multSplit;
    private Long modelId;
    private String selectType;
    /**
     * Keyed by value number and kept in insertion order. EnumFactory fills it in level, then dseq,
     * order, so iteration follows that order.
     */
    private Map<String, EnumValueBean> enumValueBeanMap = new LinkedHashMap<>(16);
    public EnumBean(){}

    public EnumManDataTypeEnum getDataType() {
        return dataType;
    }

    protected void setDataType(EnumManDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public Boolean getAllowDetail() {
        return allowDetail;
    }

    protected void setAllowDetail(Boolean allowDetail) {
        this.allowDetail = allowDetail;
    }

    public Boolean getAllowMult() {
        return allowMult;
    }

    protected void setAllowMult(Boolean allowMult) {
        this.allowMult = allowMult;
    }

    public String getMultSplit() {
        return multSplit;
    }

    protected void setMultSplit(String multSplit) {
        this.multSplit = multSplit;
    }

    public Long getModelId() {
        return modelId;
    }

    protected void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Map<String, EnumValueBean> getEnumValueBeanMap() {
        return enumValueBeanMap;
    }

    protected void setEnumValueBeanMap(Map<String, EnumValueBean> enumValueBeanMap) {
        this.enumValueBeanMap = enumValueBeanMap;
    }

    /**
     * Keyed by value id. EnumFactory also uses this map to find each value's parent when it links
     * the tree.
     */
    private Map<Long, EnumValueBean> enumValueBeanByIdMap = new LinkedHashMap<>(16);
    public Map<Long, EnumValueBean> getEnumValueBeanByIdMap() {
        return enumValueBeanByIdMap;
    }

    protected void setEnumValueBeanByIdMap(Map<Long, EnumValueBean> enumValueBeanByIdMap) {
        this.enumValueBeanByIdMap = enumValueBeanByIdMap;
    }
    /**
     * Keyed by each value's name string. When two values share a name, EnumFactory's later put
     * wins, so this map can hold fewer entries than the id map.
     */
    private Map<String, EnumValueBean> enumValueBeanByNameMap = new LinkedHashMap<>(16);

    protected void setEnumValueBeanByNameMap(Map<String, EnumValueBean> enumValueBeanByNameMap) {
        this.enumValueBeanByNameMap = enumValueBeanByNameMap;
    }

    public Map<String, EnumValueBean> getEnumValueBeanByNameMap() {
        return enumValueBeanByNameMap;
    }

    public String getSelectType() {
        return selectType;
    }

    protected void setSelectType(String selectType) {
        this.selectType = selectType;
    }
}
