// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.lang;

import kd.bos.context.RequestContext;

/**
 * Languages; the current one is the thread's request context language, zh_CN by default.
 */
public enum Lang {

	zh_CN, zh_TW, en_US;

	public static Lang get() {
		RequestContext rc = RequestContext.get();
		Lang lang = rc == null ? null : rc.getLang();
		return lang == null ? zh_CN : lang;
	}
}
