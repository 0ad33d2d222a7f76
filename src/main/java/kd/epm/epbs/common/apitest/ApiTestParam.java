package kd.epm.epbs.common.apitest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述API方法参数或模型字段
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ApiTestParam {

	/**
	 * 描述
	 */
	String value();

	/**
	 * 示例值
	 */
	String example() default "";

	/**
	 * 日期类型参数的格式
	 */
	String dateTimeFormat() default "yyyy-MM-dd HH:mm:ss";
}
