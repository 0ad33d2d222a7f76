/*
 * Wraps Java reflection and commons-lang3 helpers to check, load and instantiate classes by name
 * and to invoke instance or static methods. Every lookup by name goes through getClazz. Every
 * failure except in isClazz is logged and rethrown as a KDBizException carrying a localized
 * message. The generic results are unchecked casts, so a wrong expected type surfaces as a
 * ClassCastException at the caller, not inside these methods.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

public class ReflectUtils {
	private static final Log log = LogFactory.getLog(ReflectUtils.class);
	
	public static boolean isClazz(String clazzname) {
		try {
			// Class.forName also initializes the class, so its static initializers run here.
			Class.forName(clazzname);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static Class<?> getClazz(String clazzname) {
		try {
			return ClassUtils.getClass(clazzname);
		} catch (ClassNotFoundException e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common"), clazzname));
		}
	}
    
	
	
	public static <T> T newInstance(String classname) {
		try {
			// Needs an accessible no-argument constructor. A KDBizException from getClazz is
			// caught again here and rethrown with the same message.
			return (T) getClazz(classname).newInstance();
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common"), classname));
		}
	}
    
	
	
	public static <T> T newInstance(String classname, Object... params) {
		try {
			Class<?> clazz=getClazz(classname);
			// A null array means no arguments; otherwise ConstructorUtils picks a constructor
			// whose parameter types accept the given values.
			if(params==null) {
				return (T)clazz.newInstance();
			}else {				
				return (T) ConstructorUtils.invokeConstructor(getClazz(classname), params);
			}
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common"), classname));
		}
	}


	public static <T> T newInstance(Class<T> cls) {
		T obj = null;
		try {
			obj = cls.newInstance();
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("此类不可用:%s", "ReflectUtils_1", "epm-epbs-common"), cls.getName()));
		}
		return obj;
	}
	
	public static <T> T invokeMethod(Object obj, String methodname, Object args) {
		try {
			// args has the static type Object, so it is passed to the varargs call as a single
			// argument even when it holds an array.
			return (T) MethodUtils.invokeMethod(obj, methodname,args);
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common"),e.getMessage()));
		}
	}
	
	
	
	public static <T> T invokeMethod2ForceAccess(Object obj, String methodname, Object args) {
		try {
			// The true flag lets MethodUtils also find and call non-public methods.
			return (T) MethodUtils.invokeMethod(obj, true, methodname,args);
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common"),e.getMessage()));
		}
	}
	
	
	public static <T> T invokeStaticMethod(String clazzname, String methodname, Object... args) {
		try {
			return (T) MethodUtils.invokeStaticMethod(getClazz(clazzname),methodname,args);
		} catch (Exception e) {
			log.error("类找不到的原因：", e);
			throw new KDBizException(String.format(ResManager.loadKDString("方法调用失败:%s", "ReflectUtils_2", "epm-epbs-common"),e.getMessage()));
		}
	}
}
