/*
 * Loads the struct view rows of one model and turns each into a ViewBean. The cache-based overload
 * reads the model from the cache. It loads every epbs_struct_view row whose model field equals
 * that model's id, sorted by creation time, and hands the array to the array overload. That
 * overload maps each row to a bean keyed by its id.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.PeriodTypeEnum;
import kd.epm.epbs.common.enums.model.ViewScopeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class ViewFactory {



    public Map<Long, ViewBean> queryBeansByModel(EpbsModelCache modelCache) {

        ModelBean modelBean = modelCache.getModel();

        QFilter qFilter = new QFilter("model", "=", modelBean.getId());

        // The selected field list must cover every property the array overload reads, or those
        // reads find no loaded value. Ordering by createtime fixes the iteration order of the
        // returned map.
        DynamicObject[] dys = BusinessDataServiceHelper.load(
                modelBean.getMetaDataEntity("epbs_struct_view"),
                "id,number,name,dimension,parent,isdefault,type,bizmodel,"+
                        "businessdomain,isconsolidation,entitydimension,refentitydim,refentityviewgp," +
                        "startday,startmonth,endday,endmonth,periodtype", new QFilter[]{qFilter}, "createtime");

        return queryBeansByModel(dys);
    }

    public Map<Long, ViewBean> queryBeansByModel(DynamicObject[] dys) {
        // LinkedHashMap keeps the rows in load order, and a repeated id replaces the earlier bean
        // in its original position. An empty array yields an empty map.
        Map<Long, ViewBean> beanMap = new LinkedHashMap<>(dys.length);
        for (DynamicObject dy : dys) {
            ViewBean bean = new ViewBean();
            String number = dy.getString("number");

            bean.setNumber(number);
            bean.setName(dy.getLocaleString("name"));
            long id = dy.getLong("id");
            bean.setId(id);
            //对应维度
            bean.setDimensionId(dy.getLong("dimension_id"));
            //对应父节点
            bean.setGroupId(dy.getLong("parent_id"));

            bean.setDefault(dy.getBoolean("isdefault"));

            bean.setViewScopeEnum(ViewScopeEnum.getViewScopeEnumByValue(dy.getString("type")));
            // Reference fields are read through their "_id" property, which gives the referenced
            // record's id rather than the record itself.
            bean.setBizModelId(dy.getLong("bizmodel_id"));
            bean.setBusinessdomainId(dy.getLong("businessdomain_id"));

            bean.setConsolidation(dy.getBoolean("isconsolidation"));
            bean.setEntityDimensionId(dy.getLong("entitydimension_id"));

            bean.setIcRefEntityDim(dy.getLong("refentitydim_id"));
            bean.setIcRefEntityViewGp(dy.getLong("refentityviewgp_id"));

            bean.setStartDay(dy.getInt("startday"));

            bean.setStartMonth(dy.getInt("startmonth"));

            bean.setEndDay(dy.getInt("endday"));

            bean.setEndMonth(dy.getInt("endmonth"));

            bean.setPeriodTypeEnum(PeriodTypeEnum.getPeriodType(dy.getString("periodtype")));

            beanMap.put(id, bean);

        }
        //返回不可修改的Map
        return Collections.unmodifiableMap(beanMap);
    }

}
