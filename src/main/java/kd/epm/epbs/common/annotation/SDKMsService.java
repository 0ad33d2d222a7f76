package kd.epm.epbs.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可注入使用的微服务实现类；ServiceFactoryHelper 扫描它
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SDKMsService {

	/**
	 * The service name; empty means ServiceFactoryHelper derives it from the class.
	 */
	String alias() default "";
}
