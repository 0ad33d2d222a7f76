package kd.epm.epbs.common.elasticsearch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kd.bos.exception.KDBizException;

import org.apache.commons.io.IOUtils;

/**
 * ES相关资源工具
 */
public class ESUtils {

	private ESUtils() {
	}

	/**
	 * The whole class-path resource as UTF-8 text, looked up through this class's loader and then
	 * the context class loader. A missing resource throws KDBizException.
	 */
	public static String getResourceFileAsString(String path) {
		String text = read(ESUtils.class.getClassLoader(), path);
		if (text == null) {
			text = read(Thread.currentThread().getContextClassLoader(), path);
		}
		if (text == null) {
			throw new KDBizException(String.format("resource file %s not found", path));
		}
		return text;
	}

	private static String read(ClassLoader loader, String path) {
		if (loader == null || path == null) {
			return null;
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			return in == null ? null : IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new KDBizException(String.format("resource file %s can not be read: %s", path, e.getMessage()));
		}
	}
}
