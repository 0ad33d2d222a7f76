/*
 * Holds the cache entry for the single EPDM model, keyed by a fixed root id, and builds the
 * catalog filter that EpdmModelCache uses. get() returns the cached model, loading it on a miss.
 * invalidateModelKeyById drops that entry so the next get() builds it again.
 */
package kd.epm.epbs.common.cache.model.epdm;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.util.ReflectUtils;

public class EpdmDataModelCacheHelper<R extends EpdmModelCache> {
	public static final long EPM_ROOT_ID = 2002574111513845493L;

	private static final String KEY = ModelCacheHelper.getCacheKey(EPM_ROOT_ID);

	/**
	 * On a miss, reads the cache class name configured for the EPDM app, with EpdmModelCache's
	 * name passed in the property bean. It creates the class by reflection and calls init(null);
	 * EpdmModelBean.fillData does not read its argument.
	 */
	public static <R extends EpdmModelCache> R get(){
		return (R) CacheGenFactory.getModelCache().getOrLoad(KEY, () -> {
			AppConfigPropBean prop = new AppConfigPropBean(AppConfigPropEnum.MODEL_CACHE_CLASS.getKey(),
					EpdmModelCache.class.getName());
			String clazz = ConfigurationContext.INSTANCE.loadProp(AppTypeEnum.EPDM.getAppNum(), prop);
			R cache = (R) ReflectUtils.newInstance(clazz);
			cache.init(null);
			return cache;
		});
	}

	public static void invalidateModelKeyById(){
		ModelCacheHelper.invalidateModelKeyById(EPM_ROOT_ID);
	}

	/**
	 * Matches catalogs whose source_app is epm that either carry the given number or have a
	 * long_number under INDUSTRY/ followed by that number, so one catalog and the entries beneath
	 * it.
	 */
	public static QFilter getIscCategoryCommonQFilter(){
		return new QFilter("source_app", QCP.equals, "epm").and(
				new QFilter("number", QCP.equals, "EPM_759F7B55").or("long_number", QCP.like, "INDUSTRY/EPM_759F7B55/%")
		);
	}
}
