/*
 * Holds one property definition of a dimension: its type, time type, scope, owning ids and the
 * values it may draw from. Non-enum values are kept locally in two maps, by number and by id,
 * while enum values are looked up per thread in EpbsEnumCacheHelper, keyed by model id and enum
 * id. Member assignments are grouped by their raw stored value in memberPropBeanMap.
 */
package kd.epm.epbs.common.model.bean;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.enums.model.PropScopeEnum;
import kd.epm.epbs.common.enums.model.PropTimeTypeEnum;
import kd.epm.epbs.common.enums.model.PropTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;

public class PropBean extends BaseBean {

    private PropTypeEnum propType;

    private PropTimeTypeEnum propTimeType;

    private PropScopeEnum propScope;

    /**
     * Used with enumId to pick the enum thread cache.
     */
    private long modelId;

    private long baseDataId;

    private long enumId;

    private long refDimensionId;

    private long bizModelId;

    private long businessDomainId;

    /**
     * Keyed by value number; insertion order follows the loaded rows.
     */
    private Map<String, PropValueBean> propValueBeanMap = new LinkedHashMap<>(16);

    private Map<Long, PropValueBean> propValueBeanIdMap = new LinkedHashMap<>(16);

    /**
     * Keyed by the stored property value string, with each list collecting the member assignments
     * that carry it.
     */
    private Map<String, List<MemberPropBean>> memberPropBeanMap = new HashMap<>(16);

    public long getModelId() {
        return modelId;
    }

    protected void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public PropTypeEnum getPropType() {
        return propType;
    }

    protected void setPropType(PropTypeEnum propType) {
        this.propType = propType;
    }

    public PropTimeTypeEnum getPropTimeType() {
        return propTimeType;
    }

    protected void setPropTimeType(PropTimeTypeEnum propTimeType) {
        this.propTimeType = propTimeType;
    }

    public PropScopeEnum getPropScope() {
        return propScope;
    }

    protected void setPropScope(PropScopeEnum propScope) {
        this.propScope = propScope;
    }

    public long getBaseDataId() {
        return baseDataId;
    }

    protected void setBaseDataId(long baseDataId) {
        this.baseDataId = baseDataId;
    }

    public long getEnumId() {
        return enumId;
    }

    protected void setEnumId(long enumId) {
        this.enumId = enumId;
    }

    public long getRefDimensionId() {
        return refDimensionId;
    }

    protected void setRefDimensionId(long refDimensionId) {
        this.refDimensionId = refDimensionId;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    protected void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public Map<String, PropValueBean> getPropValueBeanMap() {
        return propValueBeanMap;
    }

    protected void setPropValueBeanMap(Map<String, PropValueBean> propValueBeanMap) {
        this.propValueBeanMap = propValueBeanMap;
    }

    public Map<String, List<MemberPropBean>> getMemberPropBeanMap() {
        return memberPropBeanMap;
    }

    protected void setMemberPropBeanMap(Map<String, List<MemberPropBean>> memberPropBeanMap) {
        this.memberPropBeanMap = memberPropBeanMap;
    }

    public Map<Long, PropValueBean> getPropValueBeanIdMap() {
        return propValueBeanIdMap;
    }

    /**
     * Returns the id-keyed enum values only for ENUM properties, reading the thread cache on each
     * call; any other type gets null.
     */
    public Map<Long, EnumValueBean> getEnumValueMap() {

        if (getPropType() == PropTypeEnum.ENUM) {
            EpbsEnumCache epbsEnumCache = EpbsEnumCacheHelper.getThreadCache(modelId, enumId);
            return epbsEnumCache.getEnum().getEnumValueBeanByIdMap();
        } else {
            return null;
        }


    }

    protected void setPropValueBeanIdMap(Map<Long, PropValueBean> propValueBeanIdMap) {
        this.propValueBeanIdMap = propValueBeanIdMap;
    }

    /**
     * propType must be set before calling. Types without values return null; ENUM looks the id up
     * in the enum cache, and any other valued type uses propValueBeanIdMap, which gives null for
     * an unknown id.
     */
    public IPropValue getPropValue(Long id) {
        if (propType.isHasPropValue()) {
            if (propType == PropTypeEnum.ENUM) {
                return EpbsEnumCacheHelper.getThreadCache(modelId, enumId).getEnumValue(id);
            } else {
                return propValueBeanIdMap.get(id);
            }
        } else {
            return null;
        }

    }

    /**
     * Same dispatch as the id form, but by number: the enum cache for ENUM, otherwise
     * propValueBeanMap.
     */
    public IPropValue getPropValue(String number) {
        if (propType.isHasPropValue()) {
            if (propType == PropTypeEnum.ENUM) {
                return EpbsEnumCacheHelper.getThreadCache(modelId, enumId).getEnumValue(number);
            } else {
                return propValueBeanMap.get(number);
            }
        } else {
            return null;
        }

    }

    public long getBusinessDomainId() {
        return businessDomainId;
    }

    protected void setBusinessDomainId(long businessDomainId) {
        this.businessDomainId = businessDomainId;
    }

    /**
     * Only the DATE time type gets the date-only pattern; any other value, null included, gets
     * date and time. A new formatter is built on each call, so callers do not share one instance.
     */
    public SimpleDateFormat getDataFormat() {
        SimpleDateFormat dateFormat;
        if (PropTimeTypeEnum.DATE == getPropTimeType()) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return dateFormat;
    }
}
