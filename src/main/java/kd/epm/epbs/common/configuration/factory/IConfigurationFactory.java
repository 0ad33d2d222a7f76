package kd.epm.epbs.common.configuration.factory;

import java.util.Map;

/**
 * 加载应用的配置项
 */
public interface IConfigurationFactory {

	/**
	 * All configuration keys and values of the app; empty when it has none.
	 */
	Map<String, String> init(String appNum);
}
