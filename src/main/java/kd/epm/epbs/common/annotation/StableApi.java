package kd.epm.epbs.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 接口/字段的稳定性标记
 */
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface StableApi {
}
