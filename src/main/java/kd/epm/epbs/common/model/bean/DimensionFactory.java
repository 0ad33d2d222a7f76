/*
 * Builds read-only maps of dimension beans for a model. The ModelBean overload loads the model's
 * dimension records sorted by dseq and passes them to the array overload. That overload copies
 * each record's fields into a DimensionBean keyed by id. The map keeps the load order, so callers
 * that iterate it see dimensions in dseq order.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.cache.DimTypeCache;
import kd.epm.epbs.common.model.cache.DimTypeCacheHelper;

public class DimensionFactory {

    public DimensionFactory() {
    }


    /**
     * Filters on the model id and selects only the listed fields; dtypeid is among them because it
     * is read below as dtypeid_id.
     */
    public Map<Long, DimensionBean> queryBeansByModel(ModelBean modelBean) {
        QFilter qFilter = new QFilter("model", "=", modelBean.getId());
        DynamicObject[] dys = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_dimension"), "id,number,name,shortnumber,dtypeid,issysdimension,description,dseq,reftype,refid", qFilter.toArray(), "dseq");
        return queryBeansByModel(dys);
    }

    public Map<Long, DimensionBean> queryBeansByModel(DynamicObject[] dys) {
        DimTypeCache dimTypeCache = DimTypeCacheHelper.get();
        // The LinkedHashMap keeps the input order. A repeated id replaces the earlier bean but
        // stays at its first position.
        Map<Long, DimensionBean> dimensionBeanMap = new LinkedHashMap<>(dys.length);
        for (DynamicObject dy : dys) {
            DimensionBean dimensionBean = new DimensionBean();
            String number = dy.getString("number");
            dimensionBean.setNumber(number);
            dimensionBean.setName(dy.getLocaleString("name"));
            long id = dy.getLong("id");
            dimensionBean.setId(id);
            // The dimension type is resolved through the DimTypeCache fetched once before the
            // loop, not looked up again for each record.
            dimensionBean.setDimType(dimTypeCache.getDimTypeById(dy.getLong("dtypeid_id")));
            dimensionBean.setSysDimension(dy.getBoolean("issysdimension"));
            dimensionBean.setDesc(dy.getLocaleString("description"));
            dimensionBean.setDseq(dy.getInt("dseq"));
            dimensionBean.setShortNumber(dy.getString("shortnumber"));
            dimensionBean.setRefType(dy.getInt("reftype"));
            dimensionBean.setRefId(dy.getLong("refid"));

            dimensionBeanMap.put(id, dimensionBean);
        }
        // Adding or removing entries throws UnsupportedOperationException. An empty array gives an
        // empty map.
        return Collections.unmodifiableMap(dimensionBeanMap);
    }

}
