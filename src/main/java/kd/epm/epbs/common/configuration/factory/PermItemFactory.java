package kd.epm.epbs.common.configuration.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.bean.PermItemBean;

import org.apache.commons.io.IOUtils;

/**
 * Builds an app's permission items from a JSON resource on the class path (the path configured as
 * "permitem.file.path"). The file maps each entity (form) number to its items, keyed by item
 * number:
 * <pre>
 * {"epbs_dimension": {"view": {"id": "4730fc9f000003ae", "name": "查看"}}}
 * </pre>
 * An item's number is its key unless the item gives one.
 */
public class PermItemFactory {

	private static final Log LOG = LogFactory.getLog(PermItemFactory.class);

	private PermItemFactory() {
	}

	/**
	 * entity number -> (item number -> item), in file order. A blank path or a missing resource
	 * gives an empty map; a file that is not such JSON throws KDBizException.
	 */
	public static Map<String, Map<String, PermItemBean>> genPermItems(String path) {
		Map<String, Map<String, PermItemBean>> result = new LinkedHashMap<>(16);
		if (path == null || path.trim().isEmpty()) {
			return result;
		}
		String text = readResource(path.trim());
		if (text == null) {
			LOG.error(String.format("permission item file %s not found", path));
			return result;
		}
		try {
			JSONObject root = JSON.parseObject(text, Feature.OrderedField);
			if (root == null) {
				return result;
			}
			for (Map.Entry<String, Object> entityEntry : root.entrySet()) {
				Map<String, PermItemBean> items = new LinkedHashMap<>(16);
				JSONObject itemsJson = (JSONObject) entityEntry.getValue();
				if (itemsJson != null) {
					for (Map.Entry<String, Object> itemEntry : itemsJson.entrySet()) {
						JSONObject itemJson = (JSONObject) itemEntry.getValue();
						PermItemBean item = itemJson == null ? new PermItemBean() : itemJson.toJavaObject(PermItemBean.class);
						if (item.getNumber() == null || item.getNumber().isEmpty()) {
							item.setNumber(itemEntry.getKey());
						}
						items.put(itemEntry.getKey(), item);
					}
				}
				result.put(entityEntry.getKey(), items);
			}
		} catch (RuntimeException e) {
			throw new KDBizException(String.format("permission item file %s is not valid: %s", path, e.getMessage()));
		}
		return result;
	}

	private static String readResource(String path) {
		String text = readResource(PermItemFactory.class.getClassLoader(), path);
		if (text == null) {
			text = readResource(Thread.currentThread().getContextClassLoader(), path);
		}
		return text;
	}

	private static String readResource(ClassLoader loader, String path) {
		if (loader == null) {
			return null;
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			return in == null ? null : IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new KDBizException(String.format("permission item file %s can not be read: %s", path, e.getMessage()));
		}
	}
}
