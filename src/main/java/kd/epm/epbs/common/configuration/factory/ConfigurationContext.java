/*
 * Resolves configuration values per application number by caching each app's property map, loaded
 * once through an IConfigurationFactory, with fallbacks to a mapped app number and to a backend
 * service call. loadProp is the entry point: on a cache miss it loads the map under a lock with a
 * second check, and if the map is empty it asks findAdaptiveAppNum for a substitute app whose
 * files to load. findAdaptiveAppNum itself calls loadProp for the EPBS app, so the EPBS map gets
 * cached along the way. The remote call runs only when the cached map is empty and the property is
 * flagged remote.
 */
package kd.epm.epbs.common.configuration.factory;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.bean.EpbsAppContext;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.enums.IAppConfigProp;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class ConfigurationContext {

    private static final Log LOG = LogFactory.getLog(ConfigurationContext.class);

    /**
     * appnum，{configKey,configValue}
     */
    private Map<String, Map<String, String>> CONFIG_CACHE = new ConcurrentHashMap<>(16);

    public static final ConfigurationContext INSTANCE = new ConfigurationContext();

    /**
     * Public and non-final, so the loader can be swapped; loadProp reads it on every cache miss.
     */
    public IConfigurationFactory factory;

    private ConfigurationContext() {
        this.factory = ConfigurationFactory.INSTANCE;
    }

    public String loadProp(String appNum, IAppConfigProp prop) {
        Map<String, String> init = CONFIG_CACHE.get(appNum);
        if (init == null) {
            // Java monitors are reentrant, so the nested loadProp call that findAdaptiveAppNum
            // makes on the same thread does not block here.
            synchronized (ConfigurationFactory.class) {
                init = CONFIG_CACHE.get(appNum);
                if (init == null) {
                    init = factory.init(appNum);
                    /**
                     * 在线管理中应用从本地获取不到则从epbs配置文件中获取对应的最新appnum ，应用例如专有云中的wspl等
                     */
                    if (init.isEmpty()) {
                        String realAppNum = findAdaptiveAppNum(appNum);
                        if (!appNum.equals(realAppNum)) {
                            // computeIfAbsent already stores the substitute map under appNum, so
                            // the putIfAbsent below leaves it unchanged.
                            init = CONFIG_CACHE.computeIfAbsent(appNum,  k ->factory.init(realAppNum));
                        }
                    }

                    // An empty map is cached too, so missing files are not reread; later calls for
                    // that app go straight to the remote check.
                    CONFIG_CACHE.putIfAbsent(appNum, init);
                }
            }
        }

        // 本地加载不到且该配置项后台读取，则从后台加载，每次加载都会调用后台服务，可能造成性能问题。
        if (init.isEmpty() && prop.isRemote()) {
            return loadProp2Remote(appNum, prop);
        }

        // With ALL, whose key is "all", this returns "all" unless a file defines that key;
        // loadByAppNum calls it only to fill the cache.
        return init.getOrDefault(prop.getKey(), prop.getDefaultValue());
    }

    /**
     * Returns the first trimmed, case-insensitive left-side match whose target is a recognised
     * AppTypeEnum number, otherwise appNum unchanged. With mapping "a:b" where b is a known app, a
     * request for "a" yields "b". The EPBS app skips the lookup, which ends the recursion through
     * loadProp.
     */
    public static String findAdaptiveAppNum(String appNum) {
        if (!AppTypeEnum.EPBS.getAppNum().equals(appNum)) {
            AppTypeEnum realAppnum = null;
            String mapping = INSTANCE.loadProp(AppTypeEnum.EPBS.getAppNum(), AppConfigPropEnum.APP_CONFIGFILE_MAPPING);
            // With the empty default, "".split(";") gives one empty entry whose pair length is 1,
            // so nothing matches.
            String[] split = mapping.split(";");
            for (String entry : split) {
                String[] pair = entry.split(":");
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(appNum)) {
                    // Comparing the looked-up enum's number with the target keeps only targets
                    // that AppTypeEnum recognises.
                    if ((realAppnum = AppTypeEnum.getEnumByAppnum(pair[1].trim())).getAppNum().equals(pair[1].trim())) {
                        return realAppnum.getAppNum();
                    }
                }
            }
        }
        return appNum;
    }

    /**
     * 通过对应应用的后台服务加载配置项。
     */
    private String loadProp2Remote(String appNum, IAppConfigProp prop) {
        try {
            String adaptiveAppNum = findAdaptiveAppNum(appNum);
            AppTypeEnum realAppnum = AppTypeEnum.getEnumByAppnum(adaptiveAppNum);
            // An unknown app is rejected here; the catch below turns this, like any other failure,
            // into a KDBizException.
            if (!realAppnum.getAppNum().equals(adaptiveAppNum)) {
                throw new IllegalArgumentException("unknown app " + adaptiveAppNum);
            }
            // EPBS has no remote fallback, so the caller gets null rather than the property's
            // default.
            if (AppTypeEnum.EPBS == realAppnum) {
                return null;
            }
            // The default travels with the key so the remote side can fall back to it.
            AppConfigPropBean appConfigPropBean = new AppConfigPropBean(prop.getKey(), prop.getDefaultValue());
            EpbsAppContext<AppConfigPropBean> ctx = new EpbsAppContext<>(realAppnum, appConfigPropBean);
            // 从后台服务获取该key对应的数值
            EpbsOperationResult<String> res = (EpbsOperationResult) DispatchServiceHelper
                .invokeBizService(realAppnum.getColudNum(), realAppnum.getMserivceAppId(),
                    "EpbsBizCommonMsService",
                    "syncConfigProp", new Object[] {ctx});

            return res.getData();
        } catch (Exception e) {
            // Only the message is logged, then a localised error naming the app and key is thrown
            // in place of the original exception.
            LOG.error(appNum + "[" + prop.getKey() + "] loading prop fail:" + e.getMessage());
            throw new KDBizException(
                String.format(ResManager.loadKDString("远程加载应用“%1$s”配置属性编码：“%2$s” 失败。","ConfigurationContext_1",
                        "epm-epbs-common", new Object[0]) ,appNum, prop.getKey()));
        }
    }

    /**
     * Fills the cache through loadProp with ALL when the app is missing. ALL is not remote, so an
     * empty map never triggers a service call. The result is returned as a read-only view.
     */
    public Map<String, String> loadByAppNum(String appNum) {
        Map<String, String> res = CONFIG_CACHE.get(appNum);
        if (res == null) {
            loadProp(appNum, AppConfigPropEnum.ALL);
            res = CONFIG_CACHE.get(appNum);
        }
        return Collections.unmodifiableMap(res);
    }

}
