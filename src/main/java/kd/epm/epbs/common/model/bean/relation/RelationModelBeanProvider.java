/*
 * Static lookups over the cached model structure. Each model id is resolved through
 * EpbsModelCacheHelper to its cache, and business models are then found by number or id. The field
 * helpers read that business model's dimension collection or map and cast each entry to
 * BizModelFieldBean, so every entry must be of that type. Overloads that take a flag for From and
 * Route dimensions default it to false, which keeps those dimensions.
 */
package kd.epm.epbs.common.model.bean.relation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.LongUtil;

public class RelationModelBeanProvider {

    public static BizModelBean getRelationModelBeanByNum(long modelId, String bizNum) {
        return EpbsModelCacheHelper.get(modelId).getBizModelByNum(bizNum);
    }

    public static BizModelBean getRelationModelBeanById(long modelId, long id) {
        return EpbsModelCacheHelper.get(modelId).getBizModelById(id);
    }

    public static BizModelFieldBean getRelationFieldBean(long modelId, String bizModelNum, String fieldNum) {
        return getRelationFieldBean(EpbsModelCacheHelper.get(modelId).getBizModelByNum(bizModelNum), fieldNum);
    }

    public static BizModelFieldBean getRelationFieldBean(long modelId, long bizModelId, String fieldNum) {
        return getRelationFieldBean(EpbsModelCacheHelper.get(modelId).getBizModelById(bizModelId), fieldNum);
    }

    /**
     * If the lookup returns null, the caller gets null, because casting null does not throw.
     */
    public static BizModelFieldBean getRelationFieldBean(BizModelBean bizModelBean, String fieldNum) {
        IBizModelDim bizModelDim = bizModelBean.getBizModelDim(fieldNum);
        return (BizModelFieldBean) bizModelDim;
    }


    public static Set<String> getMustInputFields(BizModelBean bizModelBean, boolean excludeFromRouteDims) {
        // Collected into a set, so field order is lost and repeated numbers collapse to one.
        return bizModelBean.getBizModelDimCollection(excludeFromRouteDims).stream().filter(p -> p.getMustInput()).map(k -> k.getNumber()).collect(Collectors.toSet());
    }

    public static Set<String> getMustInputFields(BizModelBean bizModelBean) {
        return getMustInputFields(bizModelBean, false);
    }

    public static List<String> getUniqueCheckNums(BizModelBean bizModelBean) {
        List<String> uniqueCheckNums = new ArrayList<>(16);
        // The uniquecheck value is a comma-separated list of field ids. Each id is looked up and
        // ids with no matching field are skipped, so "101,205" where only 101 is a field yields
        // one number. The result follows the order of the list.
        for (String s : bizModelBean.getUniquecheck().split(",")) {
            long uniqueField = LongUtil.toLong(s);
            IBizModelDim bizModelDim = bizModelBean.getBizModelDim(uniqueField);
            if (bizModelDim != null) {
                uniqueCheckNums.add(bizModelDim.getNumber());
            }
        }
        return uniqueCheckNums;
    }

    public static String getDimNum(BizModelFieldBean rfb) {
        String dimNum = null;
        // Null comes back when the field has no dimension id or the model cache has no dimension
        // with that id.
        if (IDUtils.isNotNull(rfb.getDimensionId())) {
            DimensionBean dimensionBean = EpbsModelCacheHelper.get(rfb.getModeId()).getDimensionById(rfb.getDimensionId());
            if (dimensionBean != null) {
                dimNum = dimensionBean.getNumber();
            }
        }
        return dimNum;
    }

    public static List<Long> getViewIdsByFieldBean(BizModelFieldBean rfb) {
        List<Long> viewIds = new ArrayList<>(16);
        // Only fields related to a model or a dimension library contribute views, and a null bean
        // or any other relation type gives an empty list. The result is always a new list, so
        // adding to it leaves the field's own list alone.
        if (rfb != null && (rfb.getRelationType() == RelationTypeEnum.MODEL || rfb.getRelationType() == RelationTypeEnum.DIMLIB)) {
            viewIds.addAll(rfb.getViewIds());
        }
        return viewIds;
    }

    public static List<BizModelFieldBean> getRelationFieldBeans(BizModelBean bizModelBean, boolean excludeFromRouteDims) {
        return bizModelBean.getBizModelDimCollection(excludeFromRouteDims).stream().map(e -> (BizModelFieldBean) e).collect(Collectors.toList());
    }

    public static List<BizModelFieldBean> getRelationFieldBeans(BizModelBean bizModelBean) {
        return getRelationFieldBeans(bizModelBean, false);
    }

    public static Map<Long, String> getFieldIdToNumMap(BizModelBean bizModelBean) {
        Map<Long, String> fieldIdToNumMap = new LinkedHashMap<>(16);

        getRelationFieldBeans(bizModelBean).forEach(rfb -> {
            // A repeated field id overwrites the earlier number but keeps its first position.
            String s = fieldIdToNumMap.put(rfb.getId(), rfb.getNumber());
        });

        return fieldIdToNumMap;
    }

    public static List<String> getFieldNums(BizModelBean bizModelBean) {
        return getRelationFieldBeans(bizModelBean).stream().map(k -> k.getNumber()).collect(Collectors.toList());
    }

    public static List<String> getEnableFieldNums(BizModelBean bizModelBean) {
        // Only enabled fields are kept, in collection order.
        return getRelationFieldBeans(bizModelBean).stream().filter(k -> k.getEnable()).map(k -> k.getNumber()).collect(Collectors.toList());
    }

    public static Map<String, BizModelFieldBean> getFieldBeanMap(BizModelBean modelBean, boolean excludeFromRouteDims) {
        Map<String, BizModelFieldBean> fieldBeanMap = new LinkedHashMap<>(16);
        // A null business model gives an empty map rather than an exception.
        if (modelBean != null) {
            modelBean.getBizModelDimMap().forEach((k, v) -> {
                // With the flag set, fields whose dimension type is From or Route are left out;
                // otherwise every entry is kept under its map key.
                if (!excludeFromRouteDims || (v.getDimType() != DimTypeEnum.From && v.getDimType() != DimTypeEnum.Route)) {
                    fieldBeanMap.put(k, (BizModelFieldBean) v);
                }
            });
        }
        return fieldBeanMap;
    }

    public static Map<String, BizModelFieldBean> getFieldBeanMap(BizModelBean modelBean) {
        return getFieldBeanMap(modelBean, false);
    }

    public static Map<String, BizModelFieldBean> getFieldBeanMap(long modelId, String bizModelNum) {
        return getFieldBeanMap(getRelationModelBeanByNum(modelId, bizModelNum));
    }

    public static Map<String, BizModelFieldBean> getFieldBeanMap(long modelId, long bizModelId) {
        return getFieldBeanMap(getRelationModelBeanById(modelId, bizModelId));
    }


}
