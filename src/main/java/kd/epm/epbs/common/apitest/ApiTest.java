package kd.epm.epbs.common.apitest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.epm.epbs.common.apitest.enums.ApiTestFeatureEnum;

/**
 * 标记提供可测试API的类
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiTest {

	/**
	 * 描述
	 */
	String value();

	/**
	 * 所属特性
	 */
	ApiTestFeatureEnum feature() default ApiTestFeatureEnum.OTHER;
}
