// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.service.ServiceFactory;
import kd.bos.service.ServiceInvoker;

/**
 * Calls an app's micro-service by name. Every app runs in this process, so the service is the
 * implementation registered here, found in this order:
 * <ol>
 * <li>an instance registered for the app and service name (register(appId, name, service));</li>
 * <li>an instance registered for the service name for any app (register(null, name, service));</li>
 * <li>a class named for the app and service name (registerServiceMap, e.g. with the map
 * "alias → class name" of ServiceFactoryHelper.getServiceMap), created once by its public no-arg
 * constructor;</li>
 * <li>the platform service of that name in ServiceFactory.</li>
 * </ol>
 * Its method is then called reflectively with the arguments.
 */
public class DispatchServiceHelper {

	private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();
	private static final Map<String, String> CLASS_NAMES = new ConcurrentHashMap<>();

	private static String key(String appId, String serviceName) {
		return (appId == null ? "*" : appId) + "/" + serviceName;
	}

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
		Object service = findBizService(appId, serviceName);
		if (service == null) {
			throw new KDBizException(String.format("micro-service %s of app %s/%s not found", serviceName, cloudId, appId));
		}
		return ServiceInvoker.invoke(service, methodName, params);
	}

	/**
	 * Registers the implementation of the app's service; appId null: for every app.
	 */
	public static void register(String appId, String serviceName, Object service) {
		INSTANCES.put(key(appId, serviceName), service);
	}

	/**
	 * Names the implementation class of each service of the app (service name → class name);
	 * appId null: for every app.
	 */
	public static void registerServiceMap(String appId, Map<String, String> serviceMap) {
		serviceMap.forEach((name, className) -> {
			CLASS_NAMES.put(key(appId, name), className);
			INSTANCES.remove(key(appId, name));
		});
	}

	/**
	 * The implementation of the app's service, or null.
	 */
	public static Object findBizService(String appId, String serviceName) {
		Object service = INSTANCES.get(key(appId, serviceName));
		if (service == null) {
			service = INSTANCES.get(key(null, serviceName));
		}
		if (service == null) {
			service = fromClassName(appId, serviceName);
		}
		if (service == null) {
			service = fromClassName(null, serviceName);
		}
		if (service == null) {
			service = ServiceFactory.find(serviceName);
		}
		return service;
	}

	private static Object fromClassName(String appId, String serviceName) {
		String k = key(appId, serviceName);
		String className = CLASS_NAMES.get(k);
		if (className == null) {
			return null;
		}
		return INSTANCES.computeIfAbsent(k, x -> {
			try {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				Class<?> clazz = Class.forName(className, true, loader == null ? DispatchServiceHelper.class.getClassLoader() : loader);
				return clazz.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new KDException(e, new ErrorCode("", "service class not usable: " + className));
			}
		});
	}
}
