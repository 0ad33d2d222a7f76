/*
 * Builds every business domain of a model from two loads. Domain rows, ordered by creation time,
 * become BizModelDomainBean objects keyed by id. The dimension-reference rows for those ids,
 * ordered by dseq, then fill each bean's dimension-to-views map. createDimRef must run after
 * createBizModelDomainBean, because reference rows whose domain is not in the map are skipped.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class BizModelDomainFactory {


    public Map<Long, BizModelDomainBean> queryBeansByModel(EpbsModelCache modelCache) {

        ModelBean modelBean = modelCache.getModel();
        QFilter qFilter = new QFilter("model", "=", modelBean.getId());
        DynamicObject[] bizDomains = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_businessdomain"),
                "id,number,name,isconsolidation",qFilter.toArray(),"createtime");

        Map<Long, BizModelDomainBean> beanMap = createBizModelDomainBean(modelCache, bizDomains);

        // Only references for the loaded domain ids are fetched. The dseq ordering sets the
        // insertion order of each dimViewMap and therefore the order returned by getDimensions.
        DynamicObject[] dimRefs = BusinessDataServiceHelper.load(modelBean.getMetaDataEntity("epbs_dimmodelref"),
                "businessdomain,dimension,dimviews,dimviews.view",
                new QFilter[]{new QFilter("businessdomain","in",beanMap.keySet())},"dseq");
        createDimRef(beanMap, dimRefs);

        // Only the outer map is read-only; each bean and its dimViewMap stay mutable.
        return Collections.unmodifiableMap(beanMap);
    }

    /**
     * For each row, reads the domain id, the dimension id and the view ids of its dimviews entries
     * in stored order. If a domain lists the same dimension twice, the later row replaces the
     * earlier view list.
     */
    public static void createDimRef(Map<Long, BizModelDomainBean> beanMap, DynamicObject[] dimRefs) {
        for(DynamicObject dy: dimRefs){
            long domainId= dy.getLong("businessdomain_id");
            BizModelDomainBean bizModelDomainBean = beanMap.get(domainId);
            if(bizModelDomainBean==null){
                continue;
            }
            long dimension = dy.getLong("dimension_id");
            DynamicObjectCollection dimViews = dy.getDynamicObjectCollection("dimviews");
            List<Long> views = dimViews.stream().map(dimView -> dimView.getLong("view_id")).collect(Collectors.toList());
            Map<Long, List<Long>> dimViewMap = bizModelDomainBean.getDimViewMap();
            dimViewMap.put(dimension,views);
        }
    }

    /**
     * Each row becomes a new bean carrying its number, localized name, id and consolidation flag.
     * The LinkedHashMap keeps load order, and a repeated id would overwrite the earlier bean.
     */
    public static Map<Long, BizModelDomainBean> createBizModelDomainBean(EpbsModelCache modelCache, DynamicObject[] bizDomains) {
        Map<Long,BizModelDomainBean> beanMap = new LinkedHashMap<>(bizDomains.length);
        for(DynamicObject dy : bizDomains){
            BizModelDomainBean bean = new BizModelDomainBean(modelCache);
            String number = dy.getString("number");
            bean.setNumber(number);
            bean.setName(dy.getLocaleString("name"));
            long id = dy.getLong("id");
            bean.setId(id);
            bean.setConsolidation(dy.getBoolean("isconsolidation"));
            beanMap.put(id,bean);
        }
        return beanMap;
    }
}
