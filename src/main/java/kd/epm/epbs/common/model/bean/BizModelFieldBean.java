/*
 * Holds one configured field of a business model and links it to its owning BizModelBean, from
 * which it reads the model cache, the domain bean and the unique-check list. initRelationBean
 * fills the field from a stored relation record, and beanToDynamicObject writes it back as a new
 * epbs_relationmodelentity record. Derived answers come from the field's own state and that shared
 * owner: the effective dimension type, the view ids, the member list and the display name. Two
 * results, the member list and the base-data value set, are kept in ThreadCache under keys built
 * from the field id, so repeated calls in the same cache scope reuse the first result.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelCreateTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelStorageTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.GlobalIdUtil;
import kd.epm.epbs.common.util.IDUtils;

/**
 * 业务模型配置字段实体
 *
 */
@SuppressWarnings("all")
public class BizModelFieldBean extends BaseBean  implements IBizModelDim, IUnionBizModelField {

    /**
     * 维度（关联字段）
     */
    private Long dimensionId;

    /**
     * 维度内顺序（关联字段）
     */
    private Integer dseq;

    /**
     * 数据类型
     */
    private BizModelErDataTypeEnum dataType;

    /**
     * ER引用模型（关联字段）
     */
    private Long selectBizmodelId;

    /**
     * 是否必填
     */
    private Boolean isMustInput;

    /**
     * 关联类型
     */
    private RelationTypeEnum relationType;

    /**
     * 是否启用
     */
    private Boolean isEnable;

    /**
     * 是否子关联关系
     */
    private Boolean isconnect;

    /**
     * 聚合方式
     */
    private BizModelStorageTypeEnum bizModelStorageType;

    /**
     * 枚举(关联字段)
     */
    private Long enumId;

    /**
     * 枚举数据类型
     */
    private EnumManDataTypeEnum enumDataType;

    /**
     * 是否是度量
     */
    private Boolean isMetric;

    /**
     * 维度类型
     */
    private MDDimTypeEnum mdDimType;

    /**
     * 关联的业务模型对象(关联字段)
     */
    private final BizModelBean bizModelBean;

    /**
     * 字段创建类型
     */
    private String createType;


    /**
     * The owning model cannot be changed after construction; isUnique, getViewIds, getMembers,
     * getModeId and beanToDynamicObject all read through it.
     */
    public BizModelFieldBean(BizModelBean bizModelBean) {
        super();
        this.bizModelBean = bizModelBean;
    }

    /**
     * 视图ids
     */
    private List<Long> viewIds = new ArrayList<>(10);


    public void setViewIds(List<Long> viewIds) {
        this.viewIds = viewIds;
    }

    /**
     * 维度成员
     */
    private List<RelationFieldBaseDatasBean> baseDataMembers = new ArrayList<>(10);

    public List<RelationFieldBaseDatasBean> getBaseDataMembers() {
        return baseDataMembers;
    }


    /**
     * Collects the bdValue of every base-data member into a set, so duplicate values collapse to
     * one entry; the set is stored in ThreadCache keyed by field id and is not rebuilt while that
     * cache entry lives.
     */
    public Set<String> getBaseDataMembersSet() {
        //缓存的数据
        return (Set<String>) ThreadCache.get("getBaseDataMembersSet" + this.getId(), () -> {
            return baseDataMembers.stream().map(e -> e.getBdValue()).collect(Collectors.toSet());
        });
    }

    protected void setBaseDataMembers(List<RelationFieldBaseDatasBean> baseDataMembers) {
        this.baseDataMembers = baseDataMembers;
    }

    @Override
    public Long getDimensionId() {
        return dimensionId;
    }

    protected void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    @Override
    public Integer getDseq() {
        return dseq;
    }

    protected void setDseq(Integer dseq) {
        this.dseq = dseq;
    }

    protected void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getCreateType() {
        return this.createType;
    }

    protected void setEnumDataType(EnumManDataTypeEnum enumDataType) {
        this.enumDataType = enumDataType;
    }

    @Override
    public EnumManDataTypeEnum getEnumDataType(){
        return this.enumDataType;
    }

    /**
     * 字段数据类型 {@link BizModelErDataTypeEnum}
     *
     * @return
     */
    @Deprecated
    public String getDataTye() {
        // Returns the code of the data type enum, the same value beanToDynamicObject writes to the
        // datatye column.
        return dataType.getCode();
    }

    @Override
    public BizModelErDataTypeEnum getDataType() {
        return dataType;
    }

    protected void setDataType(BizModelErDataTypeEnum dataType) {
        this.dataType = dataType;
    }

    protected void setSelectBizmodelId(Long selectBizmodelId) {
        this.selectBizmodelId = selectBizmodelId;
    }

    @Override
    public Boolean getMustInput() {
        return isMustInput;
    }

    @Override
    public boolean isUnique() {
        // The owning model keeps the ids of unique-checked fields as strings, so the field id is
        // compared in its string form.
        return this.bizModelBean.getUniquecheckList().contains(getId().toString());
    }

    protected void setMustInput(Boolean mustInput) {
        isMustInput = mustInput;
    }

    /**
     * 关联类型 {@link RelationTypeEnum}
     *
     * @return
     */
    @Override
    public RelationTypeEnum getRelationType() {
        return relationType;
    }


    protected void setRelationType(RelationTypeEnum relationType) {
        this.relationType = relationType;
    }

    @Deprecated
    public String getType() {
        return relationType.getType();
    }

    @Override
    public Boolean getEnable() {
        return isEnable;
    }

    protected void setEnable(Boolean enable) {
        isEnable = enable;
    }



    @Override
    public Long getEnumId() {
        return enumId;
    }

    protected void setEnumId(Long enumId) {
        this.enumId = enumId;
    }

    public Boolean getIsconnect() {
        return isconnect;
    }

    protected void setIsconnect(Boolean isconnect) {
        this.isconnect = isconnect;
    }



    /**
     * 存储方式
     * @return
     */
    public String getStorageType() {
        // Gives the enum's stored value, the same string beanToDynamicObject writes to the
        // aggoprttype column.
        return bizModelStorageType.getValue();
    }

    @Override
    public BizModelStorageTypeEnum getBizModelStorageType() {
        return this.bizModelStorageType;
    }

    protected void setBizModelStorageType(BizModelStorageTypeEnum bizModelStorageType) {
        this.bizModelStorageType = bizModelStorageType;
    }

    @Override
    public Boolean isMetric() {
        return isMetric;
    }

    protected void setMetric(Boolean metric) {
        isMetric = metric;
    }

    @Override
    public MDDimTypeEnum getMdDimType() {
        // A field with no dimension (id 0) that is still typed NORMAL is reclassified from its
        // data type: a number or currency field becomes MEASURE, any other becomes EXDEND; fields
        // with a dimension, or with a non-NORMAL type, return the stored type unchanged.
        if (this.getDimensionId() == 0 && this.mdDimType == MDDimTypeEnum.NORMAL) {
            if (this.dataType.isNumberOrCurrency()) {
                //如果是金额或数值类型
                return MDDimTypeEnum.MEASURE;
            }
            return MDDimTypeEnum.EXDEND;
        }
        return mdDimType;
    }


    protected void setMdDimType(MDDimTypeEnum mdDimType) {
        this.mdDimType = mdDimType;
    }

    @Override
    public List<Long> getViewIds() {
        // Only when no view ids were loaded is a fallback used: a field from a business domain
        // takes the domain's views for its dimension, otherwise a field referencing another model
        // takes that model's views for the dimension; if neither applies, the empty list is
        // returned.
        if (CollectionUtils.isEmpty(viewIds)) {
            if (this.isFromDomain()) {
                return this.bizModelBean.getDomainBean().getDimViewIds(this.dimensionId);
            } else if (IDUtils.isNotNull(this.selectBizmodelId)) {
                return bizModelBean.getModelCache().getBizModelById(this.selectBizmodelId).getDimViewIds(this.dimensionId);
            }
        }
        return this.viewIds;
    }

    @Override
    public List<MemberBean> getMembers() {
        // Cached per thread by field id.
        return (List<MemberBean>) ThreadCache.get("members_getDimMember&" + this.getId(), () -> {
            List<MemberBean> members = new ArrayList<>(10);
            // A field with dimension id 0 gets an empty member list; otherwise members are loaded
            // from the member cache of this model and dimension, view by view in getViewIds order,
            // and appended without removing repeats across views.
            if (this.dimensionId != 0) {
                EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(bizModelBean.getModelCache().getModel().getId(),
                        dimensionId);
                this.getViewIds().forEach(viewId -> {
                    members.addAll(epbsMemberCache.getMembers(viewId.longValue()));
                });
            }
            return members;
        });

    }

    @Override
    public Boolean isDynamicCalcMetric() {
        // True only for a metric whose storage type is DYNAMIC_CALC.
        return isMetric && BizModelStorageTypeEnum.DYNAMIC_CALC == this.bizModelStorageType;
    }

    @Override
    public long getModeId() {
        return this.bizModelBean.getModelCache().getModel().getId();
    }

    @Override
    public Boolean isDecimal() {
        // Only fields with relation type NOTHING can be decimal; among those, number, currency and
        // RATIO data types count, and a null real data type gives false.
        if (RelationTypeEnum.NOTHING == this.relationType) {
            BizModelErDataTypeEnum modelErTypeEnum = this.getRealFiledDataType();
            return modelErTypeEnum != null && (modelErTypeEnum.isNumberOrCurrency() || modelErTypeEnum == BizModelErDataTypeEnum.RATIO);
        }
        return false;
    }

    @Override
    public BizModelBean getBizModelBean() {
        return this.bizModelBean;
    }

    @Override
    public boolean isFromDomain() {
        return BizModelCreateTypeEnum.BUSINESSDIM.getValue().equals(this.createType);
    }

    @Override
    public ILocaleString getName() {
        DimensionBean dimensionBean = this.getDimensionBean();
        // The dimension's name replaces the field's own name only when a dimension bean exists and
        // the create type is one of ADDDMIN, SELECTDIM, BUSINESSDIM or CONSOLIDATION; any other
        // case falls back to the name stored on the bean.
        if (dimensionBean != null
                && (createType.equals(BizModelCreateTypeEnum.ADDDMIN.getValue())
                    || createType.equals(BizModelCreateTypeEnum.SELECTDIM.getValue())
                    || createType.equals(BizModelCreateTypeEnum.BUSINESSDIM.getValue())
                    || createType.equals(BizModelCreateTypeEnum.CONSOLIDATION.getValue()))) {
            return dimensionBean.getName();
        }else {
            return super.getName();
        }
    }

    @Override
    public String getDbDataType(){
        return this.getDataType().getDbFieldDateTypeEnum().getNumber();
    }

    private int fieldSize;

    @Override
    public int getFieldSize() {
        // A stored size of 0 means none was set and yields 200; for example a record with
        // fieldSize 0 reports 200, one with 50 reports 50.
        if(fieldSize == 0){
            return 200;
        }
        return fieldSize;
    }

    public void setFieldSize(int fieldSize) {
        this.fieldSize = fieldSize;
    }

    /**
     * Copies every column of the relation record into the field and returns this for chaining; the
     * view and base-data member lists end up read-only.
     */
    public BizModelFieldBean initRelationBean(DynamicObject value) {
        this.setId(value.getLong("id"));
        this.setNumber(value.getString("number"));
        this.setName(value.getLocaleString("name"));
        this.setRelationType(RelationTypeEnum.getEnumByNum(value.getString("type")));
        this.setDseq(value.getInt("dseq"));
        this.setDataType(BizModelErDataTypeEnum.getBizModelErTypeEnum(value.getString("datatye")));
        this.setMustInput(value.getBoolean("ismustinput"));
        this.setEnable(value.getBoolean("isenable"));
        this.setIsconnect(value.getBoolean("isconnect"));
        this.setBizModelStorageType(BizModelStorageTypeEnum.getBizModelAggoprtType(value.getString("aggoprttype")));
        this.setSelectBizmodelId(value.getLong("selectmodelid.id"));
        this.setDimensionId(value.getLong("dimension.id"));
        this.setCreateType(value.getString("createtype"));
        this.setFieldSize(value.getInt("fieldSize"));
        //枚举
        Long enumId = value.getLong("enum.id");
        this.setEnumId(enumId);
        // The enum's data type is read only when an enum is linked, i.e. the enum id is not 0.
        if (!Objects.equals(enumId,0L)) {
            this.setEnumDataType(EnumManDataTypeEnum.valueOfBy(value.getString("enum.datatype")));
        }
        //度量
        this.setMetric(value.getBoolean("ismetric"));
        //维度类型
        this.setMdDimType(MDDimTypeEnum.getMDDimTypeEnum(value.getString("mddimtype")));
        DynamicObjectCollection dimmembers = value.getDynamicObjectCollection("dimmembers");

        // View rows may repeat a view, so ids are de-duplicated in first-seen order; rows with
        // view_id 5, 5, 7 give [5, 7].
        List<Long> viewId = dimmembers.stream().map(e -> e.getLong("view_id")).distinct().collect(Collectors.toList());
        this.setViewIds(Collections.unmodifiableList(viewId));
        DynamicObjectCollection dimbasedatas = value.getDynamicObjectCollection("dimbasedatas");
        for (DynamicObject dynamicObject : dimbasedatas) {
            RelationFieldBaseDatasBean relationFieldDimsBean = new RelationFieldBaseDatasBean();
            relationFieldDimsBean.setId(dynamicObject.getLong("id"));
            relationFieldDimsBean.setBdValue(dynamicObject.getString("bdvalue"));
            relationFieldDimsBean.setBdObjectId(dynamicObject.getLong("bdobjectid"));
            relationFieldDimsBean.setBdIsCustom(dynamicObject.getBoolean("bdiscustom"));
            relationFieldDimsBean.setBdEnableFlag(dynamicObject.getBoolean("bdenableflag"));
            getBaseDataMembers().add(relationFieldDimsBean);
        }
        // Members are appended to the current list first and only then wrapped, so the final
        // read-only list holds every row read from dimbasedatas.
        this.setBaseDataMembers(Collections.unmodifiableList(getBaseDataMembers()));
        return this;
    }

    @Override
    public DynamicObject beanToDynamicObject(EpbsModelCache modelCache) {
        // Builds a fresh record rather than updating one: each call assigns a new global id, so
        // saving twice produces two rows.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(modelCache.getMetaDataEntity("epbs_relationmodelentity"));
        dynamicObject.set("id", GlobalIdUtil.genGlobalLongId());
        dynamicObject.set("number", this.getNumber());
        dynamicObject.set("name", this.getName());
        dynamicObject.set("type", this.getRelationType().getType());
        dynamicObject.set("dseq", this.getDseq());
        dynamicObject.set("datatye", this.getDataType().getCode());
        dynamicObject.set("ismustinput", this.getMustInput());
        dynamicObject.set("isenable", this.getEnable());
        dynamicObject.set("isconnect", this.getIsconnect());
        dynamicObject.set("aggoprttype", this.getBizModelStorageType().getValue());
        // Dimension and enum references are loaded and set only for non-zero ids; a 0 id leaves
        // the reference unset.
        if (this.getDimensionId() != 0) {
            dynamicObject.set("dimension", BusinessDataServiceHelper.loadSingle(this.getDimensionId(), modelCache.getMetaDataEntity("epbs_dimension")));
        }

        dynamicObject.set("createtype", this.getCreateType());
        dynamicObject.set("fieldSize", this.getFieldSize());
        if (this.getEnumId() != 0) {
            dynamicObject.set("enum", BusinessDataServiceHelper.loadSingle(this.getEnumId(), modelCache.getMetaDataEntity("epbs_enum_item")));
        }
        dynamicObject.set("ismetric", this.isMetric());

        // Writes the effective type from getMdDimType, so a dimensionless NORMAL field is stored
        // as MEASURE or EXDEND.
        dynamicObject.set("mddimtype", this.getMdDimType().getType());
        //增加视图字段
        DynamicObjectCollection dimmembers = dynamicObject.getDynamicObjectCollection("dimmembers");

        // View ids come from getViewIds, so fallback views from the domain or referenced model are
        // also written; each loaded view becomes one dimmembers row.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_struct_view"),
                "id,number,name", new QFilter("id", "in", this.getViewIds()).toArray());
        for (DynamicObject object : dynamicObjects) {
            DynamicObject dynamicObject1 = dimmembers.addNew();
            dynamicObject1.set("view", object);
            dynamicObject1.set("view_id", object.getLong("id"));
        }

        //增加成员字段
        DynamicObjectCollection dimbasedatas = dynamicObject.getDynamicObjectCollection("dimbasedatas");
        // Base-data rows keep the ids of the loaded members instead of taking new ones.
        for (RelationFieldBaseDatasBean relationFieldDimsBean : this.getBaseDataMembers()) {
            DynamicObject dynamicObject1 = dimbasedatas.addNew();
            dynamicObject1.set("id", relationFieldDimsBean.getId());
            dynamicObject1.set("bdvalue", relationFieldDimsBean.getBdValue());
            dynamicObject1.set("bdobjectid", relationFieldDimsBean.getBdObjectId());
            dynamicObject1.set("bdiscustom", relationFieldDimsBean.getBdIsCustom());
            dynamicObject1.set("bdenableflag", relationFieldDimsBean.getBdEnableFlag());
        }
        return dynamicObject;

    }
}
