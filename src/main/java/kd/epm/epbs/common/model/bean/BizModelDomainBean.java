/*
 * Holds one business domain of a model: an insertion-ordered map from dimension id to the ordered
 * view ids the domain uses for that dimension, plus a consolidation flag. Dimension and view
 * details come from the EpbsModelCache given at construction. The map and flag are filled through
 * the protected setters, or by changing the map returned from getDimViewMap, and every query then
 * reads that map. Member lookups pass the domain's view ids for a dimension to
 * EpbsMemberCacheHelper, keyed by model id and dimension id, and the single-member lookups take
 * the first match or null.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * @desc: 业务模型业务域
 */
public class BizModelDomainBean extends BaseBean {


    private final EpbsModelCache modelCache;
    private boolean isConsolidation;//是否合并口径

    //查询随机有序
    private Map<Long,List<Long>> dimViewMap = new LinkedHashMap<>(16);

    public BizModelDomainBean( EpbsModelCache modelCache) {
        this.modelCache = modelCache;
    }

    /**
     * Returns the live key set of dimViewMap, so it reflects later puts and iterates in insertion
     * order.
     */
    public Set<Long> getDimensions() {
        return dimViewMap.keySet();
    }

    /**
     * When true, builds a new set without From and Route dimensions; Collectors.toSet gives no
     * ordering, so the insertion order is lost. When false, returns the live key set.
     */
    public Set<Long> getDimensions(boolean excludeFromRoute) {
        if(excludeFromRoute){
            return getDimensions().stream()
                    .filter(dimId ->
                            !isFromRouteDims(dimId))
                    .collect(Collectors.toSet());
        }
        return getDimensions();
    }

    /**
     * Returns the map itself, not a copy; BizModelDomainFactory.createDimRef fills each domain
     * through this reference.
     */
    public Map<Long, List<Long>> getDimViewMap() {
        return dimViewMap;
    }

    protected void setDimViewMap(Map<Long, List<Long>> dimViewMap) {
        this.dimViewMap = dimViewMap;
    }

    public boolean isConsolidation() {
        return isConsolidation;
    }

    protected void setConsolidation(boolean consolidation) {
        isConsolidation = consolidation;
    }


    /**
     * True only when the domain is consolidation, the dimension type is Entity and at least one
     * view is listed for it. The answer then comes from the group view of the first listed view.
     * With views [5, 9], view 5's groupId is looked up and that view's isConsolidation is
     * returned, while view 9 is never examined.
     */
    public boolean isConsolidationDim(long dimId){
        DimensionBean dimension = modelCache.getDimensionById(dimId);
        if(isConsolidation
                && dimension.getDimType().getDimTypeEnum() == DimTypeEnum.Entity){
            List<Long> viewIds = getDimViewMap().get(dimId);
            if(viewIds==null || viewIds.isEmpty()){
                return false;
            }
            ViewBean viewGp = modelCache.getViewById(
                    modelCache.getViewById(viewIds.get(0))
                    .getGroupId());
            return viewGp.isConsolidation();
        }
        return false;
    }


    /**
     * Used by getDimensions(true) to drop these two dimension types.
     */
    public boolean isFromRouteDims(long dimId){
        DimensionBean dimension = modelCache.getDimensionById(dimId);
        return dimension.getDimType().getDimTypeEnum() == DimTypeEnum.From
                || dimension.getDimType().getDimTypeEnum() == DimTypeEnum.Route;
    }


    /**
     * Never returns null: for a dimension not in the map, a fresh empty list is returned and not
     * stored, so adding to it does not change the domain.
     */
    public List<Long> getDimViewIds(long dimId){
        List<Long> viewIds = getDimViewMap().get(dimId);
        if(viewIds == null)viewIds = new ArrayList<>(10);
        return viewIds;
    }

    public EpbsModelCache getModelCache() {
        return modelCache;
    }

    /**
     * Walks the dimensions in map order and keeps those whose type equals the argument exactly;
     * the result is empty if none match.
     */
    public List<DimensionBean> getDimensionBeans(DimTypeEnum dimTypeEnum){
        List<DimensionBean> dims = new ArrayList<>(10);
        for(Long dimensionId :this.getDimensions()){
            DimensionBean dimension = this.getModelCache().getDimensionById(dimensionId);
            if(dimension.getDimType().getDimTypeEnum() == dimTypeEnum){
                dims.add(dimension);
            }
        }
        return dims;
    }

    /**
     *
     * @param dimensionId 维度id
     * @param number 成员编码
     * @return  member bean
     */
    public List<MemberBean> getMembers(long dimensionId, String number) {
        // Same as the three-argument form with a null parent number.
        return getMembers(dimensionId, null, number);
    }
    /**
     *
     * @param dimensionId 维度id
     * @param parentNumber 父成员编码
     * @param number 成员编码
     * @return  member bean
     */
    public List<MemberBean> getMembers(long dimensionId, String parentNumber, String number) {

        // For a dimension with no configured views, getDimViewIds supplies an empty list to the
        // member cache.
        return EpbsMemberCacheHelper.get(modelCache.getModel().getId(),dimensionId).getMembers(getDimViewIds(dimensionId), parentNumber, number);
    }


    /**
     *
     * @param dimensionId 维度id
     * @param number 成员编码
     * @return  member bean
     */
    public MemberBean getMember(long dimensionId, String number) {
        // Returns null, not an exception, when nothing matches.
        return getMembers(dimensionId,number).stream().findFirst().orElse(null);
    }
    /**
     *
     * @param dimensionId 维度id
     * @param parentNumber 父成员编码
     * @param number 成员编码
     * @return  member bean
     */
    public MemberBean getMember(long dimensionId, String parentNumber, String number) {
        return getMembers(dimensionId, parentNumber, number).stream().findFirst().orElse(null);
    }


}
