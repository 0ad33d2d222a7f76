// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.lookup;

import kd.bos.service.DispatchService;
import kd.bos.service.DispatchServiceImpl;
import kd.bos.service.ServiceFactory;

/**
 * Finds the services of an app. Every app is served by this process.
 */
public class ServiceLookup {

	/**
	 * The app that serves the app: the app itself.
	 */
	public static String getServiceAppId(String appId) {
		return appId;
	}

	/**
	 * A DispatchService dispatches in this process; other types come from ServiceFactory.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T lookup(Class<T> type, String appId) {
		if (type == DispatchService.class) {
			return (T) new DispatchServiceImpl();
		}
		return ServiceFactory.getService(type);
	}
}
