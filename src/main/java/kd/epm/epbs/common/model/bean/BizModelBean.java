/*
 * Describes one business model: its settings, read from a DynamicObject by init, its dimension and
 * field entries keyed by field number, and the model cache used to resolve dimensions, domains and
 * data sources. Lookups by numeric id go through two read-only maps that are built from the
 * dimension map on first use. For multi-source models that are not extended, one of these maps is
 * keyed by dimension id instead of field id. The model type, together with the extended-multi
 * flag, controls unique-check fields, the extra money column in the row meta and whether an OLAP
 * connection exists. Because the id maps are cached once, the dimension map should be complete
 * before any id lookup.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.enums.model.BizModelSourceEnum;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.FacTabFieldDefEnum;
import kd.epm.epbs.common.form.MetaDataCreatorHelper;
import kd.epm.epbs.common.model.bean.metric.RelationMetricDim;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.OlapManagerHelper;
import kd.epm.epbs.common.util.StringUtils;

public class BizModelBean extends BaseBean {

	/**
	 * 数据模型id
	 */
	private Long dataModelId;
	/**
	 * 模型缓存
	 */
	private EpbsModelCache modelCache;

	/**
	 * 业务模型维度和字段
	 * key: number
	 */
	private Map<String, IBizModelDim> bizModelDimMap = new LinkedHashMap<>(16);

	/**
	 * 业务域ID
	 */
	private Long bizModelDomainId;

	/**
	 * 是否启用
	 */
	private boolean enable;

	/**
	 * 立方编码
	 */
	private String cube;

	/**
	 * 业务模型类型
	 */
	private BizModelTypeEnum bizModelType;

	/**
	 * 步长汇总
	 */
	private boolean stepConsolidate;

	/**
	 * 关系模型实体id
	 */
	private String dynFormId;

	/**
	 * 是否扩展多源
	 */
	private boolean isExtMulti;

	/**
	 * 是否联合多源
	 */
	private boolean isUnion;

	/**
	 * 业务模型来源
	 */
	private BizModelSourceEnum modelSource;

	/**
	 * 数据集成类型标识
	 */
	private Long dmCatalogId;

	/**
	 * 数据模型来源类型
	 */
	private DataSourceTypeEnum dataSourceTypeEnum;

	/**
	 * 维字段
	 * key: fieldId
	 */
	private Map<Long, BizModelFieldBean> idFieldMap;

	/**
	 * key: fieldId, 会计事件库(非扩展多源)为 dimensionId
	 */
	private Map<Long, BizModelFieldBean> relationFieldMap;

	/**
	 * Built lazily by getRelationMetricDim from this bean.
	 */
	private RelationMetricDim relationMetricDim;

	/**
	 * 唯一校验字段(id1,id2,id3)
	 */
	private String uniquecheck;

	/**
	 * Leaves the model cache and model type unset, yet the type checks and cache lookups below
	 * read both.
	 */
	public BizModelBean() {
	}

	public BizModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType) {
		this.modelCache = modelCache;
		this.bizModelType = bizModelType;
	}

	public EpbsModelCache getModelCache() {
		return modelCache;
	}

	/**
	 * Entries with dimension id 0 have no dimension and are skipped, and fields sharing a
	 * dimension collapse into one id. Example: A on dim 5, B on dim 7 of type From, C on dim 0
	 * gives {5} when excluding From and Route, otherwise {5, 7}.
	 */
	public Set<Long> getDimensions(boolean excludeFromRouteDims) {
		Set<Long> dimIds = new HashSet<>(16);
		for (IBizModelDim dim : this.bizModelDimMap.values()) {
			if (dim.getDimensionId() == 0) {
				// 未关联维度的字段忽略
				continue;
			}
			if (excludeFromRouteDims && (dim.getDimType() == DimTypeEnum.From || dim.getDimType() == DimTypeEnum.Route)) {
				continue;
			}
			dimIds.add(dim.getDimensionId());
		}
		return dimIds;
	}

	public Set<Long> getDimensions() {
		return getDimensions(false);
	}

	public Long getBizModelDomainId() {
		return bizModelDomainId;
	}

	protected void setBizModelDomainId(Long bizModelDomainId) {
		this.bizModelDomainId = bizModelDomainId;
	}

	public boolean isEnable() {
		return enable;
	}

	protected void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getCube() {
		return cube;
	}

	protected void setCube(String cube) {
		this.cube = cube;
	}

	protected void setExtMulti(boolean extMulti) {
		isExtMulti = extMulti;
	}

	public Long getDataModelId() {
		return dataModelId;
	}

	protected void setDataModelId(Long dataModelId) {
		this.dataModelId = dataModelId;
	}

	public Long getDmCatalogId() {
		return dmCatalogId;
	}

	protected void setDmCatalogId(Long dmCatalogId) {
		this.dmCatalogId = dmCatalogId;
	}

	public boolean isUnion() {
		return isUnion;
	}

	protected void setUnion(boolean union) {
		isUnion = union;
	}

	public BizModelSourceEnum getModelSource() {
		return modelSource;
	}

	protected void setModelSource(BizModelSourceEnum modelSource) {
		this.modelSource = modelSource;
	}

	public Map<String, IBizModelDim> getBizModelDimMap() {
		return bizModelDimMap;
	}

	/**
	 * Keyed by field number; use the long overload to look up by field id.
	 */
	public IBizModelDim getBizModelDim(String filedNumber) {
		return bizModelDimMap.get(filedNumber);
	}

	public Collection<IBizModelDim> getBizModelDimCollection() {
		return bizModelDimMap.values();
	}

	/**
	 * 维 度\维\度量
	 * @param excludeFromRouteDims 是否排除源头和入口维
	 * @return
	 */
	public Collection<IBizModelDim> getBizModelDimCollection(boolean excludeFromRouteDims) {
		// Filtering returns a new list; without filtering the caller gets the live values view of
		// the map.
		if (excludeFromRouteDims) {
			return bizModelDimMap.values().stream().filter(o->o.getDimType()!= DimTypeEnum.From && o.getDimType() != DimTypeEnum.Route).collect(Collectors.toList());
		}
		return getBizModelDimCollection();
	}

	/**
	 * Checks the relation map first, then the id map. For multi-source non-extended models the
	 * first map is keyed by dimension id, so a value equal to a dimension id returns that
	 * dimension's first field before any field-id match.
	 */
	public IBizModelDim getBizModelDim(long filedId){
		BizModelFieldBean bizModelFieldBean = getBizModelFieldMap().get(filedId);
		if (bizModelFieldBean == null) {
			bizModelFieldBean = getIdFieldMap().get(filedId);
		}
		return bizModelFieldBean;
	}

	private Map<Long, BizModelFieldBean> getIdFieldMap(){
		// Built once from the current dimension map and then frozen, so later changes to
		// bizModelDimMap are not reflected. On duplicate ids the first entry in insertion order
		// wins, and every entry is cast to BizModelFieldBean.
		if (this.idFieldMap == null) {
			synchronized (this) {
				this.idFieldMap = Collections.unmodifiableMap(getBizModelDimCollection().stream().collect(Collectors.toMap(o -> o.getId(), o -> (BizModelFieldBean) o, (o1, o2) -> o1, LinkedHashMap::new)));
			}
		}
		return this.idFieldMap;
	}

	public List<IBizModelDim> getBizModelDimCollection(long dimId) {
		return getBizModelDimCollection().stream().filter(o -> Objects.equals(dimId, o.getDimensionId())).collect(Collectors.toList());
	}

	public void setBizModelDimMap(Map<String, IBizModelDim> bizModelDimMap) {
		this.bizModelDimMap = bizModelDimMap;
	}

	/**
	 * 获取模型对应的维以及字段
	 * 会计事件库的维度对应的字段是可以维多个字段
	 * @return
	 */
	@Deprecated
	public Map<Long, BizModelFieldBean> getBizModelFieldMap() {
		// For multi-source non-extended models each dimension keeps only its first field. Example:
		// fields X then Y both on dimension 9 give key 9 mapped to X, and any fields with
		// dimension 0 share key 0. All other models are keyed by field id.
		if (this.relationFieldMap == null) {
			synchronized (this) {
				/**会计事件库维度会关联多个字段*/
				if (isMultiAndNotExtModel()) {
					this.relationFieldMap = Collections.unmodifiableMap(getBizModelDimCollection().stream().collect(Collectors.toMap(o-> o.getDimensionId(), BizModelFieldBean -> (BizModelFieldBean) BizModelFieldBean, (o1, o2) -> o1, LinkedHashMap::new)));
				} else {
					this.relationFieldMap = Collections.unmodifiableMap(getBizModelDimCollection().stream().collect(Collectors.toMap(o -> o.getId(), BizModelFieldBean -> (BizModelFieldBean) BizModelFieldBean, (o1, o2) -> o1, LinkedHashMap::new)));
				}
			}
		}
		return this.relationFieldMap;
	}

	/**
	 * The base class returns null rather than an empty list, so callers must handle null.
	 */
	public List<String> getDimPriorityList() {
		return null;
	}

	public boolean isStepConsolidate() {
		return stepConsolidate;
	}

	protected void setStepConsolidate(boolean stepConsolidate) {
		this.stepConsolidate = stepConsolidate;
	}

	public RelationMetricDim getRelationMetricDim() {
		if (relationMetricDim == null) {
			synchronized (this) {
				// Re-checked inside the lock so a caller that waited keeps the instance another
				// thread already built.
				if (relationMetricDim == null) {
					relationMetricDim = new RelationMetricDim(this);
				}
			}
		}
		return relationMetricDim;
	}

	/**
	 * The highest dseq across entries; returns 0 for an empty map or when every dseq is below 0.
	 */
	public int getMaxDimSeq() {
		int dseq = 0;
		for (IBizModelDim dimBean : this.bizModelDimMap.values()) {
			dseq = Math.max(dseq, dimBean.getDseq());
		}
		return dseq;
	}

	public String getDynFormId() {
		// Looked up with the model id and "0" on first use, then cached; an empty result is not
		// cached and is looked up again on the next call.
		if (StringUtils.isEmpty(dynFormId)) {
			dynFormId = MetaDataCreatorHelper.queryEntityId(this.getId(), "0");
		}
		return dynFormId;
	}

	public boolean isMultiModel() {
		return bizModelType.isMuitlModel();
	}

	public boolean isMultiAndNotExtModel() {
		return bizModelType.isMuitlModel() && !isExtMulti;
	}

	public boolean isRelationModelOrExtMultiModel() {
		return bizModelType.isRelationModel() || (bizModelType.isMuitlModel() && isExtMulti);
	}

	public boolean isExtMultiModel() {
		return bizModelType.isMuitlModel() && isExtMulti;
	}

	public boolean isRelationModel() {
		return bizModelType.isRelationModel();
	}

	public String getBizModelTypeName() {
		return bizModelType.name();
	}

	public MultiLangEnumBridge getBizModelTypeMultiLangEnumBridge() {
		return this.bizModelType.getName();
	}

	@Deprecated
	public List<Long> getDimViewIds(long fieldId) {
		IBizModelDim bizModelDim = getBizModelDim(fieldId);
		if (bizModelDim != null) {
			return bizModelDim.getViewIds();
		}
		return new ArrayList<>(10);
	}

	public String getUniquecheck() {
		// 会计事件库不存在唯一校验字段
		if (isMultiModel()) {
			// Multi-source models report an empty string even if a value was loaded by init.
			return "";
		}
		return uniquecheck;
	}

	public List<String> getUniquecheckList() {
		// Only relation models with a non-empty value produce ids. Example: "101,102" gives
		// ["101", "102"]; other model types get an empty list even when getUniquecheck returns a
		// value.
		if(isRelationModel() && StringUtils.isNotEmpty(uniquecheck)){
			return Arrays.asList(uniquecheck.trim().split(","));
		}
		return new ArrayList<>(10);
	}

	/**
	 * 获取对应的实体字段
	 * @return
	 */
	public List<IBizModelDim> getUniqueFieldList() {
		// Each listed value is parsed as a long field id, so a non-numeric value throws
		// NumberFormatException.
		List<String> uniquecheckList = getUniquecheckList();
		// An id with no matching field becomes a null entry.
		return uniquecheckList.stream().map(s -> getBizModelDim(Long.parseLong(s))).collect(Collectors.toList());
	}


	protected void setUniquecheck(String uniquecheck) {
		this.uniquecheck = uniquecheck;
	}

	public DataSourceTypeEnum getDataSourceTypeEnum() {
		return dataSourceTypeEnum;
	}

	protected void setDataSourceTypeEnum(DataSourceTypeEnum dataSourceTypeEnum) {
		this.dataSourceTypeEnum = dataSourceTypeEnum;
	}

	/**
	 * Only the settings are loaded here; the dimension map is filled separately. "enable" is true
	 * only for the string "1", so any other value, including null, gives false.
	 */
	public BizModelBean init(DynamicObject dy) {
		String number = dy.getString("number");
		setNumber(number);
		setName(dy.getLocaleString("name"));
		setId(dy.getLong("id"));
		setBizModelDomainId(dy.getLong("businessdomainid_id"));
		setCube(dy.getString("cubenumber"));
		setEnable("1".equals(dy.getString("enable")));
		setStepConsolidate(dy.getBoolean("stepconsolidate"));
		setExtMulti(dy.getBoolean("isextmulti"));
		setUnion(dy.getBoolean("isunion"));
		setDmCatalogId(dy.getLong("dmcatalog_id"));
		setDataModelId(dy.getLong("datamodelid"));
		setUniquecheck(dy.getString("uniquecheck"));
		setModelSource(BizModelSourceEnum.getBizModelSourceEnum(dy.getString("modelsource")));
		setDataSourceTypeEnum(DataSourceTypeEnum.getDataSourceType(dy.getString("storagedbtype")));
		return this;
	}

	/**
	 * @description 获取域配置实体
	 **/
	public BizModelDomainBean getDomainBean() {
		// Resolved through the model cache on every call; the domain bean itself is not stored
		// here.
		return modelCache.getBizModelDomainById(getBizModelDomainId());
	}

	/**
	 * 根据类型获取所有维度
	 * @param dimTypeEnum
	 * @return List<IBizModelDim>
	 */
	public List<IBizModelDim> getDimensionBeans(DimTypeEnum dimTypeEnum) {
		// Entries with dimension id 0 are dropped before the cache lookup, so the cache only has
		// to resolve real dimension ids.
		return getBizModelDimCollection().stream().filter(o -> o.getDimensionId() != 0 && getModelCache().getDimensionById(o.getDimensionId()).getDimType().getDimTypeEnum() == dimTypeEnum).collect(Collectors.toList());
	}

	/**
	 * 获取所有会计事件库维度 包含 附加属性
	 * @return
	 */
	public List<IBizModelDim> getDomainDims() {
		return getBizModelDimCollection().stream().filter(IBizModelDim::isFromDomain).collect(Collectors.toList());
	}

	/***
	 * 模型的维度是实体,获取对应的from维度
	 * @param entityDimensionId
	 * @return
	 */
	public IBizModelDim getFromEntityDimension(long entityDimensionId) {
		// Takes the first Entity field on the given dimension and looks up the field numbered
		// "From" plus that field's number; for example entity field "ORG" leads to "FromORG". That
		// field is returned only if its type is From, otherwise the result is null.
		Optional<IBizModelDim> dim = getDimensionBeans(DimTypeEnum.Entity).stream().filter(e -> e.getDimensionId() == entityDimensionId).findFirst();
		if (dim.isPresent()) {
			IBizModelDim entity = dim.get();
			IBizModelDim bizModelDim = getBizModelDim(DimTypeEnum.From.name() + entity.getNumber());
			if (bizModelDim != null && bizModelDim.getDimType() == DimTypeEnum.From) {
				return bizModelDim;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

    public List<IBizModelDim> getMetricFields() {
		return getBizModelDimCollection().stream().filter(IBizModelDim::isMetric).collect(Collectors.toList());
    }

	public RowMeta getRowMeta() {
		List<Field> fields = new ArrayList<>(16);
		// Adds one Field per entry in the dimension map's insertion order, which fixes the column
		// positions.
		getBizModelDimCollection().forEach(dim -> {
			fields.add(dim.getField());
		});
		if (isMultiAndNotExtModel()) {
			// Multi-source non-extended models get a trailing BigDecimal money column;
			// getFMoneyField builds the same name typed AnyType for table structure.
			fields.add(new Field(FacTabFieldDefEnum.FIELD_MONEY.getField(), DataType.BigDecimalType));
		}
		return new RowMeta(fields.toArray(new Field[0]));
	}

	/**
	 * 构建Field 全场景用于表结构
	 * @return
	 */
	public Field getFMoneyField(){
		return new Field(FacTabFieldDefEnum.FIELD_MONEY.getField(), DataType.AnyType);
	}

	public List<String> getIsFromSourceTableFields() {
		// The query only filters on isfromsource, and this model's own fields then narrow the
		// result by id.
		QFilter qFilter = new QFilter("isfromsource", "=", true);
		DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(this.getModelCache().getMetaDataEntity("epbs_relationmodelentity"),"id", qFilter.toArray());
		Set<Long> idSet = dynamicObjects.stream().map(o -> o.getLong("id")).collect(Collectors.toSet());
		List<String> fields = getBizModelDimCollection().stream().filter(o -> idSet.contains(o.getId())).map(IBizModelDim::getDbFieldName).collect(Collectors.toList());
		// Having no such field is a business error, raised with a localized message.
		if (fields.isEmpty()) {
			throw new KDBizException(ResManager.loadKDString("至少要选一个会计事件库的维度。","BizModelBean_1","epm-epbs-common", new Object[0]));
		}
		return fields;
	}

	public OlapConnection getOlapConnection() {
		// Relation models return null; MDDX storage uses the model's MDDX data source, and any
		// other storage uses the default data source, both with this model's cube.
		if (this.isRelationModel()) {
			return null;
		}
		if (this.isMddx()) {
			return OlapManagerHelper.getOlapConnection(getModelCache().getModel().getMddxDataSource(), getCube());
		}
		return OlapManagerHelper.getOlapConnection(getModelCache().getModel().getDataSource(), getCube());
	}

	public boolean isMddx() {
		return this.dataSourceTypeEnum == DataSourceTypeEnum.MDDX;
	}
}
