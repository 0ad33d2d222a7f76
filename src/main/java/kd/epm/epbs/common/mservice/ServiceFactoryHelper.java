/*
 * Builds a map from service alias to fully qualified class name by listing each given package's
 * class names with ClassSearchUtil and loading each one through ReflectUtils. It keeps only
 * classes marked with SDKMsService and not with SDKIgnore. Any Throwable is logged and rethrown,
 * so one class that fails to load aborts the whole scan.
 */
package kd.epm.epbs.common.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.annotation.SDKIgnore;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.ClassSearchUtil;
import kd.epm.epbs.common.util.ReflectUtils;

public class ServiceFactoryHelper {

    /**
     * 用户层的日志记录
     */
    private static final Log log = LogFactory.getLog(ServiceFactoryHelper.class);

    /**
     * 获取当前所有的注解了SDKMsService的类
     *
     * @param packageNames
     * @return
     */
    public static Map<String, String> getServiceMap(String... packageNames) {

        Map<String, String> serviceMap = new HashMap<>(16);
        try {
            for (String packageName : packageNames) {
                List<String> clazzNames = ClassSearchUtil.getClazzName(packageName, true);
                for (String clazzName : clazzNames) {
                    Class<?> clazz = ReflectUtils.getClazz(clazzName);
                    //过滤注解&过滤一些不能注入使用的接口
                    if (clazz.isAnnotationPresent(SDKMsService.class)
                            && !clazz.isAnnotationPresent(SDKIgnore.class)) {
                        // When the annotation's alias is empty, the fallback order is: the class's
                        // own simple name for IUpgradeService types, then its sole interface's
                        // simple name, then its own simple name. For example,
                        // EpbsBizCommonMsServiceImpl implements one interface, so with an empty
                        // alias it is registered as "EpbsBizCommonMsService".
                        String alias = clazz.getAnnotation(SDKMsService.class).alias();
                        /*直接使用bos 的IUpgradeService接口，这里alias 获取会为空。在此做处理*/
                        if (StringUtils.isEmpty(alias)) {
                            if (IUpgradeService.class.isAssignableFrom(clazz)) {
                                alias = clazz.getSimpleName();
                            } else {
                                /*仅处理继承一个接口的情况*/
                                Class<?>[] interfaces = clazz.getInterfaces();
                                // getInterfaces lists only interfaces declared directly on this
                                // class, not those inherited from superclasses.
                                if (interfaces.length == 1) {
                                    alias = interfaces[0].getSimpleName();
                                } else {
                                    alias = clazz.getSimpleName();
                                }
                            }
                        }
                        // A later class with the same alias replaces the earlier entry.
                        serviceMap.put(alias, clazz.getName());
                    }
                }
            }
            return serviceMap;
        } catch (Throwable e) {
            log.error("getServiceMapError", e);
            throw e;
        }
    }
}
