/*
 * Loads a dimension's property definitions and member property values and assembles them into
 * PropBeans. queryBeanMap first builds each bean with its local value maps, then walks the member
 * rows and attaches each one to its property, resolving value ids through the beans just built, so
 * the first pass must finish before the second.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.PropScopeEnum;
import kd.epm.epbs.common.enums.model.PropTimeTypeEnum;
import kd.epm.epbs.common.enums.model.PropTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class PropFactory {

    /**
     * Loads definitions for one dimension with their propvalues entries, ordered by creation time.
     */
    public static DynamicObject[] queryDys(EpbsModelCache modelCache, Long dimensionId) {
        String select = "id,number,name,scope,datatype,timetype,enum,basedata,refdimension,bizmodel,businessdomain," +
                "propvalues.id,propvalues.sourcenumber,propvalues.sourcename";
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_propertydefined"), select, new QFilter[]{
                new QFilter("dimension", "=", dimensionId)
        }, "createtime asc");
    }

    /**
     * Member rows carry the raw propval string plus the property definition and member ids; no
     * order is requested.
     */
    public static DynamicObject[] queryMemberProps(EpbsModelCache modelCache, Long dimensionId) {
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_membpropval"), "id,propval,propertydefined,memberid", new QFilter[]{
                new QFilter("dimension", "=", dimensionId)
        });
    }

    public Map<Long, PropBean> queryBeanMap(long modelId, long dimensionId) {
        EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
        DynamicObject[] dys = queryDys(modelCache, dimensionId);

        // A LinkedHashMap keeps the creation-time order from queryDys in the returned map.
        Map<Long, PropBean> beanMap = new LinkedHashMap<>(dys.length);
        for (DynamicObject dynamicObject : dys) {
            PropBean propBean = new PropBean();
            propBean.setModelId(modelId);
            propBean.setId(dynamicObject.getLong("id"));
            propBean.setNumber(dynamicObject.getString("number"));
            propBean.setName(dynamicObject.getLocaleString("name"));
            propBean.setPropScope(PropScopeEnum.get(dynamicObject.getString("scope")));
            propBean.setPropType(PropTypeEnum.getPropTypeEnum(dynamicObject.getString("datatype")));
            propBean.setPropTimeType(PropTimeTypeEnum.get(dynamicObject.getString("timetype")));

            // Reference fields are read through their _id columns, giving the referenced record
            // ids.
            propBean.setEnumId(dynamicObject.getLong("enum_id"));
            propBean.setRefDimensionId(dynamicObject.getLong("refdimension_id"));
            propBean.setBizModelId(dynamicObject.getLong("bizmodel_id"));
            propBean.setBusinessDomainId(dynamicObject.getLong("businessdomain_id"));
            propBean.setBaseDataId(dynamicObject.getLong("basedata_id"));

            DynamicObjectCollection propValues = dynamicObject.getDynamicObjectCollection("propvalues");
            Map<String, PropValueBean> propValueMap = new LinkedHashMap<>(propValues.size());
            Map<Long, PropValueBean> propValueBeanIdMap = new LinkedHashMap<>(propValues.size());
            for (DynamicObject propValue : propValues) {
                PropValueBean bean = new PropValueBean();
                bean.setId(propValue.getLong("id"));
                bean.setNumber(propValue.getString("sourcenumber"));
                bean.setName(propValue.getLocaleString("sourcename"));
                bean.setPropId(propBean.getId());

                // A repeated source number replaces the earlier entry in the number map, while the
                // id map keeps both.
                propValueMap.put(bean.getNumber(), bean);
                propValueBeanIdMap.put(bean.getId(), bean);
            }
            propBean.setPropValueBeanMap(propValueMap);
            propBean.setPropValueBeanIdMap(propValueBeanIdMap);
            beanMap.put(propBean.getId(), propBean);

        }
        // 按属性值归集各成员的属性
        for (DynamicObject dynamicObject : queryMemberProps(modelCache, dimensionId)) {
            long propertyDefinedId = dynamicObject.getLong("propertydefined_id");
            PropBean propBean = beanMap.get(propertyDefinedId);
            // Rows pointing at a property not loaded for this dimension are skipped.
            if (propBean != null) {
                String propVal = dynamicObject.getString("propval");
                MemberPropBean memberPropBean = new MemberPropBean();
                memberPropBean.setId(dynamicObject.getLong("id"));
                // For valued types the stored text is an id, e.g. "1001" is parsed and resolved by
                // getPropValue; a non-numeric value throws NumberFormatException out of this
                // method.
                if (propBean.getPropType().isHasPropValue()) {
                    memberPropBean.setPropValue(propBean.getPropValue(Long.parseLong(propVal)));
                } else {
                    memberPropBean.setPropValue(propVal);
                }
                memberPropBean.setMemberId(dynamicObject.getLong("memberid"));
                memberPropBean.setPropBean(propBean);
                // Groups by the raw text, so the same value id lands in one list whichever branch
                // resolved it.
                List<MemberPropBean> memberPropBeans = propBean.getMemberPropBeanMap().computeIfAbsent(propVal, k -> new ArrayList<>(10));
                memberPropBeans.add(memberPropBean);
            }
        }
        // Only the outer map is read-only; the beans and their maps can still be changed.
        return Collections.unmodifiableMap(beanMap);
    }
}
