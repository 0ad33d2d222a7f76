// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.web;

import kd.bos.exception.KDBizException;
import kd.bos.service.ServiceFactory;
import kd.bos.service.ServiceInvoker;

/**
 * Calls a platform (BOS) service of an app. Every app runs in this process: the service is the one
 * of that name in ServiceFactory, else the one registered for the app in
 * kd.bos.servicehelper.DispatchServiceHelper.
 */
public class DispatchServiceHelper {

	public static Object invokeBOSServiceByAppId(String appId, String serviceName, String methodName, Object... args) {
		Object service = ServiceFactory.find(serviceName);
		if (service == null) {
			service = kd.bos.servicehelper.DispatchServiceHelper.findBizService(appId, serviceName);
		}
		if (service == null) {
			throw new KDBizException(String.format("service %s of app %s not found", serviceName, appId));
		}
		return ServiceInvoker.invoke(service, methodName, args);
	}
}
