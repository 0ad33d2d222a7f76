/*
 * Serializable record of one member selection in the F7 picker: dimension, member or
 * property-value id, scope, offset, an exclusion flag and a JSON filter condition, plus composite
 * keys built from these. Static helpers turn a JSON FilterCondition into a QFilter over a text,
 * date or time filter entity taken from the model cache, rewriting Date values as formatted
 * strings along the way.
 */
package kd.epm.epbs.common.member.f7;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.epm.epbs.common.enums.model.PropTimeTypeEnum;
import kd.epm.epbs.common.enums.model.PropTypeEnum;
import kd.epm.epbs.common.model.bean.PropBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.StringUtils;

public class SelectedData implements Serializable {

	private long dimId;
	private long id;
	/**
	 * 默认子节点、本身、父节点
	 */
	private int scope = 10;
	/**
	 * 安自定义属性编辑客户类型，属性值类型
	 */
	private long propId;
	/**
	 * 安自定义属性编辑年度类型，年度
	 */
	private long yearId;

	/**
	 * 偏移量 now相对于当前（-/+）
	 */
	private int offset = 0;
	
	/**
	 * 过滤条件。组装memberF7Parameter.setCondition时候使用。设置QFilter [filter expression]
	 */
	private String filterCondition;

	/**
	 * Leaves the ids at 0, scope at 10, offset at 0 and exclude false until the setters are
	 * called.
	 */
	@Deprecated
	public SelectedData() {
	}

	public SelectedData(long dimId, long memberId) {
		this.dimId = dimId;
		this.id = memberId;
	}

	public SelectedData(long dimId, long propId, long valueId) {
		this.dimId = dimId;
		this.propId = propId;
		this.id = valueId;
	}

	public SelectedData(long dimId, long memberId, int scope) {
		this.dimId = dimId;
		this.id = memberId;
		this.scope = scope;
	}

	public long getDimId() {
		return dimId;
	}

	public void setDimId(long dimId) {
		this.dimId = dimId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	public long getPropId() {
		return propId;
	}

	public void setPropId(long propId) {
		this.propId = propId;
	}

	public long getYearId() {
		return yearId;
	}

	public void setYearId(long yearId) {
		this.yearId = yearId;
	}


	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}



	/**
	 * 是否排除：false 不排除，true 排除
	 */
	private boolean exclude = false;

	public void setExclude(boolean exclude) {
		this.exclude = exclude;
	}

	public boolean isExclude() {
		return exclude;
	}


	/**
	 * The key is the property id if non-zero, otherwise the year id if non-zero, then "@" and the
	 * id; with neither set it is the bare id. Example: propId 5 and id 9 give "5@9"; propId 0,
	 * yearId 3 and id 9 give "3@9".
	 */
	public String getPk() {
		if(getPropId() != 0L) {
			return getPropId()+"@"+getId();
		}else if (getYearId() !=0L) {
			return getYearId()+"@"+getId();
		}else {
			return String.valueOf(getId());
		}
	}

	/**
	 * Maps the property kind to a filter type code. TIME properties whose time type is TIME get
	 * "7", other TIME properties "6", and everything else "5", which the overload below treats as
	 * text.
	 */
	@JsonIgnore
	public static QFilter getPropQfilter(long modelId, PropBean prop, String filterCondition) {
		String type = "5";
		PropTypeEnum propType = prop.getPropType();
		if(propType == PropTypeEnum.TIME) {
			if(prop.getPropTimeType() == PropTimeTypeEnum.TIME) {
				type = "7";
			}else {
				type = "6";
			}
		}
		return SelectedData.getPropQfilter(modelId, type, filterCondition);
	}

	/**
	 * Returns null for a null or empty condition. Otherwise it deserializes the JSON, builds a
	 * QFilter against the filter entity chosen by type ("6" date, "7" time, anything else text),
	 * then turns Date values into strings. The top filter and each nested filter are converted, as
	 * "yyyy-MM-dd", or "yyyy-MM-dd HH:mm:ss" for type "7".
	 */
	@JsonIgnore
	public static QFilter getPropQfilter(long modelId, String type, String filterCondition) {

		if (StringUtils.isNotEmpty(filterCondition)) {

			FilterCondition condition = (FilterCondition) SerializationUtils.fromJsonString(filterCondition, FilterCondition.class);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);

			String metaDataEntity;
			if( "6".equals(type) ) {
				metaDataEntity = modelCache.getMetaDataEntity("epbs_filter_date");
			}else if( "7".equals(type) ) {
				metaDataEntity = modelCache.getMetaDataEntity("epbs_filter_time");
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else {
				metaDataEntity = modelCache.getMetaDataEntity("epbs_filter_text");
			}
			FilterBuilder filterBuilder = new FilterBuilder(MetadataServiceHelper.getDataEntityType(metaDataEntity), condition);
			filterBuilder.buildFilter(false);

			QFilter qFilter = filterBuilder.getQFilter();
			if (qFilter != null) {
				tranFilter(qFilter, dateFormat);
				for (QFilter.QFilterNest nest : qFilter.getNests(true)){
					tranFilter(nest.getFilter(),dateFormat);
				}
			}
			return qFilter;
		}
		return null;
	}

	/**
	 * 将过滤条件中的日期值按格式转换为字符串
	 */
	@JsonIgnore
	private static void tranFilter(QFilter filter, SimpleDateFormat dateFormat) {
		// Only this filter's own value is rewritten; non-Date values are left as they are.
		Object value = filter.getValue();
		if (value instanceof Date){
			filter.__setValue(dateFormat.format(value));
		}
	}

	/**
	 * Joins id and scope, e.g. id 12 with the default scope 10 gives "12@10".
	 */
	public String toSelectString1() {
		return id +"@"+ scope;
	}

	/**
	 * Always puts the year id first, even when it is 0, unlike getPk: yearId 0 and id 9 give
	 * "0@9".
	 */
	@JsonIgnore
	public String toPeriodKey() {
		return yearId+"@"+ id;
	}
}
