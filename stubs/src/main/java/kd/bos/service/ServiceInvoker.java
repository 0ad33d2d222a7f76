// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

/**
 * Calls a service's public method by name with the given arguments (the method with that many
 * parameters that takes them, preferring exact parameter types). What the method throws is thrown
 * on: unchecked as it is, checked wrapped in a KDException.
 */
public class ServiceInvoker {

	private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

	static {
		BOXES.put(boolean.class, Boolean.class);
		BOXES.put(byte.class, Byte.class);
		BOXES.put(char.class, Character.class);
		BOXES.put(short.class, Short.class);
		BOXES.put(int.class, Integer.class);
		BOXES.put(long.class, Long.class);
		BOXES.put(float.class, Float.class);
		BOXES.put(double.class, Double.class);
	}

	public static Object invoke(Object service, String methodName, Object[] args) {
		Object[] a = args == null ? new Object[0] : args;
		Method method = find(service.getClass(), methodName, a);
		if (method == null) {
			throw new KDBizException(String.format("method %s with %d parameters not found in service %s", methodName,
					a.length, service.getClass().getName()));
		}
		try {
			method.setAccessible(true);
			return method.invoke(service, a);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new KDException(cause, new ErrorCode("", cause.getMessage()));
		} catch (IllegalAccessException e) {
			throw new KDException(e, new ErrorCode("", e.getMessage()));
		}
	}

	private static Method find(Class<?> clazz, String name, Object[] args) {
		Method best = null;
		int bestScore = -1;
		for (Method m : clazz.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
				continue;
			}
			int score = score(m.getParameterTypes(), args);
			if (score > bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * -1 when the arguments don't fit, else the number of exact type matches.
	 */
	private static int score(Class<?>[] types, Object[] args) {
		int score = 0;
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i].isPrimitive() ? BOXES.get(types[i]) : types[i];
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return -1;
				}
			} else if (!type.isInstance(args[i])) {
				return -1;
			} else if (type == args[i].getClass()) {
				score++;
			}
		}
		return score;
	}
}
