/*
 * Loads every business model of a model together with its relation fields. Each bizmodel row's
 * type string is mapped to BizModelTypeEnum. Rows with an unrecognised type are dropped; the rest
 * become MultiModelBean or BizModelBean instances initialised from the row. Relation-field rows
 * are then attached to their owning bean's dimension map by field number. Each map is then frozen,
 * and the whole result is returned read-only.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class BizModelFactory {

    /**
     * The checks run in order, so a type reporting both multi and relation gets MultiModelBean.
     * Relation types and every other type get a plain BizModelBean.
     */
    public static BizModelBean getBizModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType) {
        if(bizModelType.isMuitlModel()){
            return new MultiModelBean(modelCache, bizModelType);
        }else if(bizModelType.isRelationModel()){
            return new BizModelBean(modelCache, bizModelType);
        }else {
            return new BizModelBean(modelCache, bizModelType);
        }
    }


    /**
     * Fetches all bizmodel rows of the model ordered by creation time, which becomes the iteration
     * order of the result map.
     */
    public static DynamicObject[] queryBizModelDys(EpbsModelCache modelCache){
        QFilter qFilter = new QFilter("model", "=", modelCache.getModel().getId());
        DynamicObject[] dys = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_bizmodel"),
                "id,number,name,businessdomainid,cubenumber,enable,stepconsolidate,type,priority,dmcatalog,datamodelid,uniquecheck,isextmulti,isunion,modelsource,storagedbtype",
                qFilter.toArray(),"createtime");
        return dys;
    }

    /**
     * 查询关联字段数据
     * @return 属性动态对象集合
     */
    public static DynamicObject[] queryRelationModelDys(EpbsModelCache modelCache){
        QFilter qFilter = new QFilter("model", "=", modelCache.getModel().getId());
        // Ordered by dseq, so fields attach in sequence order; also pulls dimension member view
        // ids and the basedata sub-entries.
        return BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_relationmodelentity"),
                "id,number,name,type," +
                        "bizmodel,dseq,datatye,fieldSize,createtype,ismustinput,isenable,isconnect,aggoprttype,selectmodelid,dimension," +
                        "businessdomainid,enum,ismetric,mddimtype," +
                        "dimmembers.view_id," +
                        "dimbasedatas,dimbasedatas.bdvalue,dimbasedatas.bdobjectid,dimbasedatas.bdiscustom,dimbasedatas.bdenableflag",
                qFilter.toArray(),"dseq");
    }



    public Map<Long, BizModelBean> queryBeansByModel(EpbsModelCache modelCache) {

        DynamicObject[] bizModels = queryBizModelDys(modelCache);
        Map<Long,BizModelBean> beanMap = new LinkedHashMap<>(bizModels.length);

        for(DynamicObject dy : bizModels){
            BizModelTypeEnum bizModelType = BizModelTypeEnum.getBizModelType(dy.getString("type"));
            // A null type means the row is skipped. Its relation fields are skipped later too,
            // since its id never enters beanMap.
            if(bizModelType==null){
                continue;
            }
            BizModelBean bizModelBean = getBizModelBean(modelCache, bizModelType);
            bizModelBean.init(dy);
            // Keyed by the id the bean holds after init, not read directly from the row.
            beanMap.put(bizModelBean.getId(),bizModelBean);
        }

        DynamicObject[] relationRefs = queryRelationModelDys(modelCache);
        for(DynamicObject dy:relationRefs){
            long bizModelId = dy.getLong("bizmodel_id");
            BizModelBean bizModelBean = beanMap.get(bizModelId);
            if(bizModelBean==null){
                continue;
            }
            BizModelFieldBean relationFieldBean = new BizModelFieldBean(bizModelBean).initRelationBean(dy);
            // Keyed by field number; with duplicate numbers, the row with the later dseq replaces
            // the earlier one.
            bizModelBean.getBizModelDimMap().put(relationFieldBean.getNumber(),relationFieldBean);
        }
        for(Map.Entry<Long,BizModelBean> bizModelBeanEntry:beanMap.entrySet()){
            // Must run after all relation fields are attached; once wrapped, a put through
            // getBizModelDimMap throws UnsupportedOperationException.
            bizModelBeanEntry.getValue().setBizModelDimMap(Collections.unmodifiableMap(bizModelBeanEntry.getValue().getBizModelDimMap()));
        }


        // The outer map is read-only too, though each bean can still be changed through its
        // setters.
        return Collections.unmodifiableMap(beanMap);
    }


}
