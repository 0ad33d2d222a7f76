package kd.epm.epbs.common.apitest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可测试的API方法；其参数都须有 @ApiTestParam
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiTestMethod {

	/**
	 * 描述
	 */
	String value();

	/**
	 * 是否可直接测试调用
	 */
	boolean test() default true;

	/**
	 * 详细说明
	 */
	String details() default "";
}
