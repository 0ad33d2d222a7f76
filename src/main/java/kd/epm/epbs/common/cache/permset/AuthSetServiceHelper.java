/*
 * Loads the epbs_auth_set rows of a model and app into an AuthSetBeanCache and keeps it in the
 * common cache under "authset." plus the model id. Rows are sorted into single dims, admin
 * entries, reference models, business groups and multi-dimension groups. Groups are added only
 * after the loop, once every single dim has its bit. clearCache drops both this entry and the
 * model cache entry.
 */
package kd.epm.epbs.common.cache.permset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.AuthTypeEnum;
import kd.epm.epbs.common.enums.AuthTypeTabEnum;
import kd.epm.epbs.common.util.StringUtils;

public class AuthSetServiceHelper {
	/**
	 * The sort by authtype, authbiz, group and seq sets the bit order of the single dims. Within a
	 * group, it also sets which dim comes first, and addBiz takes that first entry as the business
	 * number.
	 */
	public static DynamicObjectCollection query(long modelId, String appNum) {
		QFilter qf = new QFilter("model", QCP.equals, modelId);
		qf.and("appnum", QCP.equals, appNum);
		return QueryServiceHelper.query("epbs_auth_set",
				"authtype,authbiz,entryentity.group,entryentity.dimnumber,entryentity.entitynumber,entryentity.hasperm",
				qf.toArray(), "authtype,authbiz,entryentity.group,entryentity.seq");
	}

	/**
	 * The key holds only modelId, so appNum does not split entries: the first appNum loaded for a
	 * model is reused.
	 */
	public static AuthSetBeanCache getCache(long modelId, String appNum) {
		return CacheGenFactory.getCommonCache()
				.getOrLoad("authset." + modelId, () -> AuthSetServiceHelper.createAuthSetCache(modelId,
						appNum, new AuthSetBeanCache()));
	}

	public static void clearCache(long modelId) {
		CacheGenFactory.getCommonCache().invalidateByKey("authset." + modelId);
		ModelCacheHelper.invalidateModelKeyById(modelId);
	}

	public static AuthSetBeanCache createAuthSetCache(long modelId, String appNum, AuthSetBeanCache authSetBean) {
		DynamicObjectCollection dys = query(modelId, appNum);
		// A model with no rows falls back to model 0 once. An empty model 0 returns the bean
		// unfilled.
		if (dys.isEmpty() && modelId!=0) {
			return createAuthSetCache(0,appNum,authSetBean);
		}
		// LinkedHashMap keeps groups in the order they first appear, which sets the order of
		// multiDim.
		Map<Long,List<String>> dimmap = new LinkedHashMap<>(16);
		Map<Long,List<String>> bizMap = new LinkedHashMap<>(16);
		for (DynamicObject e : dys) {
			long authbiz = e.getLong("authbiz");
			int authtype = e.getInt("authtype");
			String dimnumber = e.getString("entryentity.dimnumber");
			// Rows without a dim number are skipped. The authbiz ids are tested before authtype,
			// so a special authbiz wins.
			if(StringUtils.isNotEmpty(dimnumber)){
				if (authbiz == AuthTypeTabEnum.SINGLE_DIM.getBizId()) {
					authSetBean.addSingleDim(dimnumber, e.getString("entryentity.entitynumber"),
							e.getLong("entryentity.group"), e.getBoolean("entryentity.hasperm"));
				} else if (authbiz == AuthTypeTabEnum.ADMIN_BIZ.getBizId()) {
					authSetBean.addAdminBiz(dimnumber, e.getLong("entryentity.group"));
				} else if (authbiz == AuthTypeTabEnum.ADMIN_DIM.getBizId()) {
					authSetBean.addAdminDim(dimnumber, e.getLong("entryentity.group"));
				} else if (authtype == AuthTypeEnum.BIZ.getType()) {
					bizMap.computeIfAbsent(e.getLong("entryentity.group"), k->new ArrayList<>(10)).add(dimnumber);
				} else if (authtype == AuthTypeEnum.REF_MODEL.getType()) {
					authSetBean.addRefModel(e.getLong("entryentity.group"));
				} else {
					dimmap.computeIfAbsent(e.getLong("entryentity.group"), k->new ArrayList<>(10)).add(dimnumber);
				}
			}

		}

		dimmap.forEach((group,dims)->{
				authSetBean.addMultiDim(group, dims.toArray(new String[0]));
		});
		bizMap.forEach((group,dims)->{
			authSetBean.addBiz(group, dims);
		});

		return authSetBean;
	}
}
