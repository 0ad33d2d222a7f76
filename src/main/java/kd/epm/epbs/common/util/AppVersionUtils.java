/*
 * Tracks a per-application version in the epbs_customversion entity. getInitVersion returns the
 * stored version through a shared cache and creates the first record on demand. getCurVersion
 * reads the configured version, and createVersion adds an app/version row in its own transaction.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class AppVersionUtils {

    /**
     * Prefix of the cache key; the app number is appended, giving "epbs_version_cache_eb" for
     * "eb".
     */
    public static final String AppVersionCache = "epbs_version_cache_";

    public static String getInitVersion(String appnum){
        // The loader runs only on a cache miss; createVersion does not refresh this entry, so a
        // cached value stays until the cache is cleared.
        return GlobalCacheServiceHelper.getCommonCache().getOrLoad(AppVersionCache + appnum,()->{
            QFilter qFilter = new QFilter("appnum", "=", appnum);
            // Rows for the app are sorted by version and the first one supplies the result.
            DynamicObjectCollection dys = QueryServiceHelper.query("epbs_customversion", "version", qFilter.toArray(),"version");
            String version = "0";
            // With no row, the version is "0" unless epbs_model holds no records, in which case
            // the configured version is used; either value is then saved as a new row.
            if(dys.isEmpty()){
                AppTypeEnum app = AppTypeEnum.getEnumByAppnum(appnum);
                if(!QueryServiceHelper.exists("epbs_model", null)){
                    version = getCurVersion(appnum);
                }
                DynamicObject dy = BusinessDataServiceHelper.newDynamicObject("epbs_customversion");
                // The row is stored under the enum's app number, not the raw argument.
                dy.set("appnum", app.getAppNum());
                dy.set("version", version);
                SaveServiceHelper.save(new DynamicObject[]{dy});
            }else {
                version = dys.get(0).getString("version");
            }

            return version;
        });
    }

    public static String getCurVersion(String appnum){
        // Reads the app's "version" configuration property, falling back to "0".
        return ConfigurationContext.INSTANCE.loadProp(appnum, new AppConfigPropBean("version", "0"));
    }

    public static void createVersion(AppTypeEnum appType, String version){
        // Runs in a new transaction, and the existence check lets repeated calls with the same app
        // and version insert only one row.
        TXUtils.requiresNew(appType.getAppNum()+".verson.create", tx->{
            QFilter qf = new QFilter("appnum", "=", appType.getAppNum()).and("version", "=", version);
            if(!QueryServiceHelper.exists("epbs_customversion", qf.toArray())){
                DynamicObject dy = BusinessDataServiceHelper.newDynamicObject("epbs_customversion");
                dy.set("appnum", appType.getAppNum());
                dy.set("version", version);
                SaveServiceHelper.save(new DynamicObject[]{dy});
            }
        });
    }

}
