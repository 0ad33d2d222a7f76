// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Reads parameters of an URL.
 */
public class UrlUtil {

	/**
	 * The decoded value of the first query parameter with that name; null when there is none.
	 */
	public static String getParam(String url, String name) {
		if (url == null || name == null) {
			return null;
		}
		int q = url.indexOf('?');
		String query = q < 0 ? url : url.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (name.equals(URLDecoder.decode(key, StandardCharsets.UTF_8))) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
