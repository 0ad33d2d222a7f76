package kd.epm.epbs.common.apitest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记API参数或返回值的模型类；其带 @ApiTestParam 的字段被列出
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiTestModel {

	/**
	 * 描述
	 */
	String value();
}
