/*
 * Loads and caches model entries keyed by model id, choosing the ModelCache subclass from each
 * model's source app configuration. get(long) reads through the shared model cache from
 * CacheGenFactory and builds the entry from the epbs_model record on a miss. getModel and the name
 * helpers sit on top of it. Lookup by show number resolves the id with a query, remembers the
 * entry in the per-thread cache, then delegates to get(long). Invalidation evicts the id key so
 * the next get rebuilds the entry.
 */
package kd.epm.epbs.common.cache.model;

import java.util.Collection;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;
import kd.epm.epbs.common.util.ReflectUtils;

public class ModelCacheHelper {

    private static WatchLogger log = EpbsLogFactory.getWatchLogInstance(ModelCacheHelper.class);

    /**
     * A single shared instance that getModel returns whenever the model cannot be loaded.
     */
    protected final static BaseModelBean EMPTY_MODEL = new BaseModelBean();
    protected final static String ID_CACHE_PREFIX = "id&";

    /**
     * Model 42, for example, maps to the key "id&42", the same key that invalidateModelKeyById
     * evicts.
     */
    public static String getCacheKey(long modelId){
        return ID_CACHE_PREFIX + modelId;
    }

    //***********************************model 缓存方式*********************************************************
    public static <R extends ModelCache> R get(long id){
        // On a miss, the loader instantiates the configured class by reflection and calls init
        // with the record. A missing record throws KDBizException, which reaches the caller of
        // get.
        return (R) CacheGenFactory.getModelCache().getOrLoad(getCacheKey(id), () -> {
            DynamicObject dy = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(id), "epbs_model");
            if (dy != null){
                String appnum = dy.getString("srcappnum");
                String clazz = ConfigurationContext.INSTANCE.loadProp(appnum, AppConfigPropEnum.MODEL_CACHE_CLASS);
                // Swaps in EpbsModelCache only for the EMR app when it is still on the default
                // class. Any other configured class is used as it stands.
                if (clazz.equals(AppConfigPropEnum.MODEL_CACHE_CLASS.getDefaultValue())
                    && AppTypeEnum.EMR.getAppNum().equals(appnum)){
                    clazz = "kd.epm.epbs.common.model.cache.EpbsModelCache";
                }
                R o = (R) ReflectUtils.newInstance(clazz);
                o.init(dy);
                return o;
            } else {
                throw new KDBizException(ResManager.loadKDString("未选择体系或体系已被删除，请选择体系。", "ModelCacheHelper_1",
                        "epm-epbs-common", new Object[0]));
            }
        });
    }

    public static String getModelName(long modelId){
        BaseModelBean model = getModel(modelId);
        if (model == null){
            return null;
        }
        return model.getNameString();
    }

    public static String getShowNumber(long modelId){
        BaseModelBean model = getModel(modelId);
        if (model == null){
            return null;
        }
        return model.getShowNumber();
    }



    /**
     * Swallows a KDBizException from loading and returns EMPTY_MODEL instead. A caller therefore
     * gets null only when a loaded entry holds no model.
     */
    public static <R  extends BaseModelBean> R getModel(long modelId){
        ModelCache modelCache = null;
        try {
            modelCache = get(modelId);
        } catch (KDBizException e) {
        }
        if (modelCache == null){
            return (R) EMPTY_MODEL;
        }
        return (R) modelCache.getModel();
    }

    /**
     * Evicts the key built from each object's "id" field; an empty collection evicts nothing.
     */
    public static void invalidateModelKey(Collection<DynamicObject> dys){
        dys.forEach(o-> invalidateModelKeyById(o.getLong("id")));
    }

    public static void invalidateModelKeyById(Long modelId){
        CacheGenFactory.getModelCache().invalidateByKeys(getCacheKey(modelId));
    }

    //************************************model 缓存方式 end******************************************************

    //************************************shownumber model******************************************************

    public static <R extends ModelCache> R get(String shownumber, String appNumber){
        // The key joins the app number and the show number, so a repeat lookup on the same thread
        // skips both the query and the shared-cache read.
        return (R) ThreadCache.get("getEpbsModelCacheByshownumber_" + appNumber + "_" + shownumber, () -> {
            QFilter qFilter = new QFilter("srcappnum", "=", appNumber);
            qFilter.and("shownumber", "=", shownumber);
            // 以应用编码替换实体编码前缀
            String[] split = "epbs_model".split("_");
            split[0] = appNumber;
            String entityNumber = String.join("_", split);
            DynamicObject dy = QueryServiceHelper.queryOne(entityNumber, "id", qFilter.toArray());
            if (dy != null){
                return get(dy.getLong("id"));
            } else {
                throw new KDBizException(ResManager.loadKDString("未选择体系或体系已被删除，请选择体系。", "ModelCacheHelper_1",
                        "epm-epbs-common", new Object[0]));
            }
        });
    }

}
