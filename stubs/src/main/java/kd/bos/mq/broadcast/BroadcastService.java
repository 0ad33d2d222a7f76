// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mq.broadcast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Broadcasts run the named method of the named class on every node; here the one node is this
 * process, so the method runs at once in the caller's thread (a static method directly, otherwise on
 * a new instance made by the public no-arg constructor). A consumer class that is missing or fails
 * is logged, never thrown to the sender.
 */
public class BroadcastService {

	private static final Log LOG = LogFactory.getLog(BroadcastService.class);

	public static void broadcastMessage(String className, String methodName, Object[] params) {
		invoke(className, methodName, params);
	}

	/**
	 * Only apps listed by Configure.getSupportBroadcastAppids() take the broadcast.
	 */
	public static void broadcastMessageWithApp(String appId, String className, String methodName, Object[] params) {
		if (!Configure.getSupportBroadcastAppids().contains(appId)) {
			LOG.warn("broadcast not supported by app " + appId + ": " + className + "." + methodName);
			return;
		}
		invoke(className, methodName, params);
	}

	private static void invoke(String className, String methodName, Object[] params) {
		Object[] args = params == null ? new Object[0] : params;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class<?> clazz = Class.forName(className, true, loader == null ? BroadcastService.class.getClassLoader() : loader);
			Method method = findMethod(clazz, methodName, args);
			if (method == null) {
				LOG.error("broadcast consumer method not found: " + className + "." + methodName);
				return;
			}
			Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getDeclaredConstructor().newInstance();
			method.invoke(target, args);
		} catch (ClassNotFoundException e) {
			LOG.error("broadcast consumer class not found: " + className);
		} catch (InvocationTargetException e) {
			LOG.error("broadcast consumer failed: " + className + "." + methodName, e.getCause());
		} catch (ReflectiveOperationException | RuntimeException e) {
			LOG.error("broadcast consumer failed: " + className + "." + methodName, e);
		}
	}

	private static Method findMethod(Class<?> clazz, String name, Object[] args) {
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
				return m;
			}
		}
		return null;
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i]) && !types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}
}
