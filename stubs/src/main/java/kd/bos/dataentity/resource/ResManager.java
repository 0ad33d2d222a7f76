// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.resource;

import java.util.IllegalFormatException;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Texts are not translated here: the given text is returned, with its arguments filled in
 * ({0}, {1}, ... by position, then %s style placeholders through String.format).
 */
public class ResManager {

	public static String loadKDString(String text, String resId, String project, Object... args) {
		if (text == null || args == null || args.length == 0) {
			return text;
		}
		String result = text;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		if (result.indexOf('%') >= 0) {
			try {
				result = String.format(result, args);
			} catch (IllegalFormatException e) {
				// the text is not a format: keep it as it is
			}
		}
		return result;
	}

	public static LocaleString getLocaleString(String text, String resId, String project) {
		return new LocaleString(text);
	}
}
