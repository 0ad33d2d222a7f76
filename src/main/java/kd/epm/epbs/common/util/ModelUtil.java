/*
 * Looks up application models and dimension members through the platform query and business-data
 * helpers. getAppModelByEnum intersects the cached installed app numbers with the requested app
 * types. It keeps the AppModelEnum entries that declare a model entity and throws a business
 * exception when none remain. The loadAppModel overloads map an app number to its model entity and
 * load records from it. getDimMemberDyn returns a model's members of one dimension, keyed by
 * number.
 */
package kd.epm.epbs.common.util;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.model.Dimension;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AppModelEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class ModelUtil {
	
	private static final Log LOG = LogFactory.getLog(ModelUtil.class);
	
	/**
	 * Shared column list: queryEpbsModel appends srcappnum to it, and the batch loadAppModel uses
	 * it as is.
	 */
	public static final String ModelSelectFields="id,number,name,shownumber,description,"
			+ "modifier,modifytime,creator,createtime,status,enable,datasource";

	public static List<AppModelEnum> getAppModelByEnum(Collection<AppTypeEnum> appTypes){
		//应用信息，用于判定是否应该有cm
		Collection<String> apps = new HashSet<>(AppUtils.getAppNumsCache());
		if(appTypes != null){
			// Keeps app numbers that match some requested type, ignoring case. A null appTypes
			// keeps them all, while an empty one removes every number and leads to the exception
			// below.
			apps.removeIf( e->appTypes.stream().noneMatch(a->a.getAppNum().equalsIgnoreCase(e)));
		}
		// Sorting by enum constant name gives a result order that does not depend on declaration
		// order.
		List<AppModelEnum> appModels = Arrays.stream(AppModelEnum.values())
				.filter(e-> apps.contains(e.getAppType().getAppNum())
						&& kd.bos.util.StringUtils.isNotEmpty(e.getModelEntity()))
				.sorted(Comparator.comparing(Enum::name))
				.collect(Collectors.toList());
		if(CollectionUtils.isEmpty(appModels)){
			LOG.error(String.format("当前同步的应用：%s. 当前配置文件内容:%s",apps,AppModelEnum.CM.getModelEntity()));
			throw new KDBizException(ResManager.loadKDString(
					"当前不存在应用，请先进行应用升级。","ModelUtil_1","epm-epbs-common",new Object[0]));
		}
		return appModels;
	}


	public static DynamicObjectCollection queryEpbsModel(QFilter filter) {
		DynamicObjectCollection list = QueryServiceHelper.query("epbs_model",
				ModelSelectFields+",srcappnum", 
				filter.toArray());
		return list;
	}

	public static DynamicObject loadAppModel(Long modelId,String appnum) {
		AppModelEnum appModel = AppModelEnum.getByNumber(appnum);
		// An app whose model entity is empty yields null instead of a record.
		if(kd.bos.util.StringUtils.isEmpty(appModel.getModelEntity())) {
			return null;
		}
		return BusinessDataServiceHelper.loadSingle(modelId, appModel.getModelEntity());
	}
	
	
	public static List<DynamicObject> loadAppModel(Collection<Long> modelIds,String appnum){
		AppModelEnum appModel = AppModelEnum.getByNumber(appnum);
		if(kd.bos.util.StringUtils.isEmpty(appModel.getModelEntity())) {
			// Returns null rather than an empty list when the app has no model entity, so callers
			// must check for null.
			return null;
		}
		return Arrays
		.stream(
			BusinessDataServiceHelper.load(appModel.getModelEntity(), 
					ModelSelectFields,
					new QFilter("id", "in", modelIds).toArray())
				).collect(Collectors.toList());
	}

	public static AppTypeEnum getAppType(Long modelId){
		return AppTypeEnum.getEnumByAppnum(ModelCacheHelper.getModel(modelId).getSrcAppNum());
	}

	public static Map<String, DynamicObject> getDimMemberDyn(Long modelId, Dimension dimension, Collection memberNums) {
		//自定义这一批
		List<QFilter> memberFilters = new ArrayList<>(4);
		memberFilters.add(new QFilter("model", "=", modelId));
		// The number filter is added only for fewer than 100 numbers. Example: with 150 numbers,
		// every member of the dimension in the model is loaded, so the map can hold numbers that
		// were not asked for.
		if (memberNums.size() < 100) {
			memberFilters.add(new QFilter("number", "in", memberNums));
		}
		memberFilters.add(new QFilter("dimension", "=", dimension.getId()));
		Map<String, DynamicObject> members = BusinessDataServiceHelper.loadFromCache(dimension.getMemberTreemodel(),
				"id,number,name", memberFilters.toArray(new QFilter[0]))
				.values()
				.stream()
				.collect(Collectors.toMap(doj -> doj.getString("number"), doj -> doj, (k1, k2) -> k1));
		return members;
	}

	public static String getMemberInfoStr(String memberNumber, DynamicObject memberDoj) {
		// An empty number gives "" whatever the record holds.
		if (kd.bos.util.StringUtils.isEmpty(memberNumber)) {
			return "";
		}
		String name = memberDoj != null ? memberDoj.getString("name") : null;
		// Example: number "A01" with name "Sales" gives "A01,Sales", while a null record or null
		// name gives "A01,".
		return Joiner.on(",").join(memberNumber, null != name ? name : "");
	}
}
