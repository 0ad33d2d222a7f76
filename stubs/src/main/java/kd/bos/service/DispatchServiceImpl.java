// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

/**
 * Dispatches in this process: the factory class's static getService(serviceName) gives the
 * service, whose method is then called with the arguments.
 */
public class DispatchServiceImpl implements DispatchService {

	@Override
	public Object invoke(String factoryName, String serviceName, String methodName, Object... args) {
		Object service;
		if (ServiceFactory.class.getName().equals(factoryName)) {
			service = ServiceFactory.getService(serviceName);
		} else {
			service = fromFactory(factoryName, serviceName);
		}
		return ServiceInvoker.invoke(service, methodName, args);
	}

	private static Object fromFactory(String factoryName, String serviceName) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class<?> factory = Class.forName(factoryName, true, loader == null ? DispatchServiceImpl.class.getClassLoader() : loader);
			Method getService = factory.getMethod("getService", String.class);
			Object service = getService.invoke(null, serviceName);
			if (service == null) {
				throw new KDBizException("service not found: " + factoryName + "/" + serviceName);
			}
			return service;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new KDException(cause, new ErrorCode("", cause.getMessage()));
		} catch (ReflectiveOperationException e) {
			throw new KDException(e, new ErrorCode("", "service factory not usable: " + factoryName));
		}
	}
}
