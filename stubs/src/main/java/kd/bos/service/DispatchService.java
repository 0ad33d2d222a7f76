// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service;

/**
 * Calls a method of a service that a service factory class gives by name.
 */
public interface DispatchService {

	/**
	 * @param factoryName full name of a class with a static getService(String) method, e.g.
	 *        "kd.bos.service.ServiceFactory"
	 */
	Object invoke(String factoryName, String serviceName, String methodName, Object... args);
}
