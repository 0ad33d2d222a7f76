/*
 * Builds an application's property map from two classpath resources in a folder named after the
 * app number, epbs.properties and then epbs_sdk.properties. The two are merged so SDK entries
 * replace same-named keys. Each file is tried with this class's loader and, only if not found
 * there, with the thread context loader. Entries are read as UTF-8 and trimmed. A missing or
 * unparsable file adds nothing, so the result is empty if neither file loads.
 */
package kd.epm.epbs.common.configuration.factory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ConfigurationFactory implements IConfigurationFactory {
	
	private static final Log LOG = LogFactory.getLog(ConfigurationFactory.class);
	
	protected static final ConfigurationFactory INSTANCE = new ConfigurationFactory();
	
	private ConfigurationFactory() {
	}
	
	@Override
	public Map<String, String> init(String appNum) {
		// 配置文件名称
		String fileName = appNum + "/" + "epbs.properties";
		
		Map<String, String> map = readFileProps(fileName);

		String fileNameSdk = appNum + "/" + "epbs_sdk.properties";
		Map<String, String> sdkMap = readFileProps(fileNameSdk);
		// putAll lets the SDK file win: x=1 in epbs.properties and x=2 in epbs_sdk.properties
		// gives x=2.
		map.putAll(sdkMap);

		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * 读取配置文件，并返回其中的配置项
	 * 先借助loader加载，若未成功，则使用线程绑定加载器
	 */
	public static Map<String, String> readFileProps(String path) {
		Map<String, String> map = new HashMap<>(16);
		// When the first loader finds the file, the context loader is not consulted at all.
		if (!readFileProps(ConfigurationFactory.class.getClassLoader(), path, map)) {
			readFileProps(Thread.currentThread().getContextClassLoader(), path,map);
		}
		return map;
	}
	
	private static boolean readFileProps(ClassLoader classLoader, String path, Map<String, String> map) {
		boolean flag = false;
		try (InputStream in = classLoader.getResourceAsStream(path)) {
			if (in != null) {
				Properties props = new Properties();
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				
				props.forEach((k, v) -> {
					String previous = map.put(k.toString().trim(), v.toString().trim());
				});
				
				flag = true;
			} else {
				// "epbs_sdk.properties" ends in "_sdk.properties", so only a missing main file is
				// logged, once for each loader tried.
				if (path.endsWith("epbs.properties")) {
					LOG.error(String.format("%s下%s 文件找不到", classLoader.getClass().getName(), path));
				}
			}
			
		} catch (IOException e) {
			LOG.error(String.format("%s 文件解析异常", path), e);
		}
		return flag;
	}
}
