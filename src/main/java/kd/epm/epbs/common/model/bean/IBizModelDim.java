/*
 * Describes one field of a business model and adds default behaviour on top of a few abstract
 * getters. Member lookups go through getMembers, grouped by number and cached per thread. Methods
 * that need the dimension resolve it through the owning BizModelBean's model cache and read a
 * dimension id of 0 as "no dimension". The remaining defaults map the field's data type to algo,
 * OLAP and database field types, with string as the fallback.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.epbs.common.bean.IBean;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.DbFieldDateTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.enums.model.MemberStorageTypeEnum;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

/**
 * 业务模型字段bean
 *
 *
 */
public interface IBizModelDim extends IBean {

    /**
     * 字段配置id
     * @return
     */
    Long getId();

    /**
     * 字段number
     * @return
     */
    String getNumber();

    /**
     * 维度id
     * @return
     */
    Long getDimensionId();

    /**
     * 视图ids
     * @return
     */
    List<Long> getViewIds();

    /**
     * 顺序
     * @return
     */
    Integer getDseq();

    /**
     * 存储类型
     * @return
     */
    BizModelStorageTypeEnum getBizModelStorageType();

    /**
     * 启用
     * @return
     */
    Boolean getEnable();

    /**
     * 所有成员,打平
     * @return
     */
    List<MemberBean> getMembers();

    /**
     * 是否必填
     * @return
     */
    Boolean getMustInput();

    /**
     * MD维度类型
     * @return
     */
    MDDimTypeEnum getMdDimType();

    /**
     * 是否指标
     * @return
     */
    Boolean isMetric();

    /**
     * 数据类型
     * @return
     */
    BizModelErDataTypeEnum getDataType();

    /**
     * 是否动态指标
     * @return
     */
    Boolean isDynamicCalcMetric();

    /**
     * 是否小数
     * @return
     */
    Boolean isDecimal();

    /**
     * 模型id
     * @return
     */
    long getModeId();

    /**
     * 按number分组MemberBean
     * @return
     */
    default Map<String, List<MemberBean>> getMemberMap() {
        // The result is kept in ThreadCache under a key made from the biz model id and the field
        // number, so repeated lookups in one thread reuse one grouping. A null member list gives
        // an empty map.
        return ThreadCache.get("getMemberMap&" + getBizModelBean().getId() + getNumber(), () -> {
            List<MemberBean> members = getMembers();
            if (members != null) {
                // Several members can share a number, so each number maps to a list.
                return members.stream().collect(Collectors.groupingBy(BaseBean::getNumber));
            }
            return Collections.emptyMap();
        });
    }

    default MemberBean getMember(String parentNumber, String number) {
        List<MemberBean> memberBeans = getMemberMap().getOrDefault(number, Collections.emptyList());
        // With no parent number, returns the first member with this number. Otherwise returns the
        // one whose parent has that number, or null.
        if (parentNumber == null) {
            return memberBeans.stream().findFirst().orElse(null);
        }
        for (MemberBean member : memberBeans) {
            if (member.getParent() != null && Objects.equals(member.getParent().getNumber(), parentNumber)) {
                return member;
            }
        }
        return null;
    }

    default List<MemberBean> getMembersByProp(String propId,String propValue){
        // Only fields with a dimension and with configured view ids are searched; any other field
        // gets an empty list. propId must parse as a long.
        if (getDimensionId() != 0L) {
            List<Long> viewIds = getViewIds();
            if(viewIds != null){
                EpbsPropCache epbsPropCache = EpbsPropCacheHelper.get(getBizModelBean().getModelCache().getModel().getId(), getDimensionId());
                List<MemberBean> members = epbsPropCache.getMembers(Long.parseLong(propId), propValue, 0L);
                if(members != null){
                    //只保留视图id在本字段配置视图中的成员
                    Set<Long> viewIdSet = new HashSet<>(viewIds);
                    // With viewIds [10, 20], members in view 10 or 20 are kept and a member in
                    // view 30 is dropped.
                    return members.stream().filter(o->viewIdSet.contains(o.getViewId())).collect(Collectors.toList());
                }
            }
        }
        return Collections.emptyList();
    }

    default MemberBean getMember(String number) {
        return  getMember(null, number);
    }

    /**
     * 维度类型
     * @return
     */
    default DimTypeEnum getDimType(){
        Long dimensionId = getDimensionId();
        // Dimension id 0 means the field has no dimension, so there is no type and null is
        // returned.
        if (dimensionId != 0L) {
            DimensionBean dimension = getBizModelBean().getModelCache().getDimensionById(dimensionId);
            return dimension.getDimType().getDimTypeEnum();
        }
       return null;
    }

    /**
     * 模型
     * @return
     */
    BizModelBean getBizModelBean();

    /**
     * 维度
     * @return
     */
    default DimensionBean getDimensionBean(){
        if (getDimensionId() != 0L) {
            return getBizModelBean().getModelCache().getDimensionById(getDimensionId());
        }
        return null;
    }

    /**
     * 获取默认成员
     * @return
     */
    default MemberBean getDefaultMember() {
        // Tries three sources in turn: the dimension's default member number, then the first
        // member whose storage type is STORED, then a member numbered like the dimension itself.
        // If all fail, or the field has no dimension, it throws KDBizException naming the field.
        DimensionBean dimensionBean = getDimensionBean();
        if (dimensionBean != null) {
            String number = dimensionBean.getDefaultMemberNumber();
            MemberBean member = getMember(number);
            if (member != null) {
                return member;
            }
            List<MemberBean> members = getMembers();
            Optional<MemberBean> first = members == null ? Optional.empty() : members.stream().filter(o ->  MemberStorageTypeEnum.STORED.getValue().equals(o.getStorageType())).findFirst();
            if(first.isPresent()){
                return first.get();
            }
            member = getMember(dimensionBean.getNumber());
            if (member != null) {
                return member;
            }
        }
        throw new KDBizException(String.format(ResManager.loadKDString("字段“%s”没有配置存储类型的成员。", "IBizModelDim_2", "epm-epbs-common", new Object[0]), getNumber()));
    }

    /**
     * 是否来自领域
     * @return
     */
    boolean isFromDomain();

    /**
     * 合并主体
     * @return
     */
    default boolean isConsolidationEntityDim(){
        Long dimensionId = getDimensionId();
        // Only fields that come from a domain and have a dimension can qualify. The domain bean
        // decides for the given dimension id.
        if (isFromDomain() && (dimensionId != 0L)) {
            return getBizModelBean().getDomainBean().isConsolidationDim(dimensionId);
        }
        return false;
    }

    RelationTypeEnum getRelationType();

    Long getEnumId();

    default String getDbFieldName() {
        // For relation models the column gets an "f" prefix: field number "Amount" becomes
        // "famount" here and "amount" otherwise. Locale.ENGLISH keeps the lower-casing independent
        // of the default locale.
        if (getBizModelBean().isRelationModel()) {
            return "f" + getNumber().toLowerCase(Locale.ENGLISH);
        } else {
            return getNumber().toLowerCase(Locale.ENGLISH);
        }
    }

    default Field getField(){
        DataType dataType;
        // A null type becomes a string field. NUMBER, CURRENCY and RATIO map to BigDecimal,
        // DATETIME maps to Date, and every other type maps to string.
        if (getDataType() == null) {
            dataType = DataType.StringType;
        } else switch (getDataType()) {
        case NUMBER:
        case CURRENCY:
        case RATIO: {
            dataType = DataType.BigDecimalType;
            break;
        }
        case DATETIME: {
            dataType = DataType.DateType;
            break;
        }
        default: {
            dataType = DataType.StringType;
        }
        }
        // The third Field argument is whether the biz model is a multi-model.
        return new Field(this.getNumber(), dataType, getBizModelBean().isMultiModel());
    }

    default OlapDataTypes getOlapDataType(){
        BizModelErDataTypeEnum dataType = getDataType();
        // A field with no data type maps to the OLAP string type.
        if(dataType != null){
            return dataType.getOlapDataType();
        }
        return OlapDataTypes.string;
    }

    EnumManDataTypeEnum getEnumDataType();

    int getFieldSize();

    default BizModelErDataTypeEnum getRealFiledDataType(){
        BizModelErDataTypeEnum modelErTypeEnum = getDataType();
        // An enum-typed field takes the data type of its enumeration's values, so storage matches
        // what the values hold.
        if(modelErTypeEnum == BizModelErDataTypeEnum.ENUMTP){
            modelErTypeEnum = BizModelErDataTypeEnum.getByDataTypeEnum(getEnumDataType());
        }
        return modelErTypeEnum;
    }

    default DbFieldDateTypeEnum getDbFieldDateTypeEnum(){
        BizModelErDataTypeEnum modelErTypeEnum = getRealFiledDataType();
        // Every decimal kind maps to BIGDECIMAL, whatever database type the enum itself reports.
        // Other types use their own mapping.
        if(modelErTypeEnum.isDecimal()){
            return DbFieldDateTypeEnum.BIGDECIMAL;
        }
        return modelErTypeEnum.getDbFieldDateTypeEnum();
    }
}
