/*
 * Creates cglib subclass proxies of a class named by a string, sending every intercepted call to a
 * caller-supplied function of the method and its arguments.
 */
package kd.epm.epbs.common.mock;

import java.lang.reflect.Method;
import java.util.function.BiFunction;

import kd.epm.epbs.common.util.ReflectUtils;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class EpmToolProxy {


    /**
     * 方法拦截器
     */
    private static class CommonMethodInterceptor implements MethodInterceptor {

        /**
         * Its return value becomes the result of the intercepted call; the proxy instance and
         * MethodProxy are not passed on, so the superclass body never runs.
         */
        private BiFunction<Method, Object[],Object> bifun;

        public CommonMethodInterceptor(BiFunction<Method, Object[], Object> bifun) {
            this.bifun = bifun;
        }

        @Override
        public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) {
           return bifun.apply(method,objects);
        }
    }

    /**
     * 代理个对象
     * @param clazz
     * @param bifun
     * @param <T>
     * @return
     */
    public static <T> T proxy(String clazz, BiFunction<Method, Object[],Object> bifun){
        //    CgLib动态代理
        Enhancer enhancer = new Enhancer();
        // The class is resolved by name through ReflectUtils.getClazz, and create() then uses its
        // no-argument constructor.
        enhancer.setSuperclass(ReflectUtils.getClazz(clazz));
        enhancer.setCallback(new CommonMethodInterceptor(bifun));
        return (T) enhancer.create();
    }

}
