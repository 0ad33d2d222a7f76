// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.attachment.DisposableUrlParam;

/**
 * One-time download links: each link carries a new key under which its parameters are kept until
 * the link is used once.
 */
public class AttachmentServiceHelper {

	private static final Map<String, DisposableUrlParam> LINKS = new ConcurrentHashMap<>();

	/**
	 * "http://localhost/attachment/download.do?path=<path, URL-encoded>&key=<key>".
	 */
	public static String genCustomAttachUrl(DisposableUrlParam param) {
		String key = UUID.randomUUID().toString().replace("-", "");
		LINKS.put(key, param);
		String path = param.getPath() == null ? "" : URLEncoder.encode(param.getPath(), StandardCharsets.UTF_8);
		return "http://localhost/attachment/download.do?path=" + path + "&key=" + key;
	}

	/**
	 * The parameters of the link's key, removed so that the link works once; null when unknown or
	 * used.
	 */
	public static DisposableUrlParam useCustomAttachUrl(String key) {
		return key == null ? null : LINKS.remove(key);
	}
}
