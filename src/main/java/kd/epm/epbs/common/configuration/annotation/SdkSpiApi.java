package kd.epm.epbs.common.configuration.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * <p>
 * The annotation tagged interfaces are as SPI Api.
 * </p>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SdkSpiApi {
	
	/**
	 * RUNTIME retention means this name can be read by reflection on the tagged interface.
	 */
	String name() default "";
	
}
