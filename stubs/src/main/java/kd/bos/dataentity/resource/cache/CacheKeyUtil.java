// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.resource.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

	/**
	 * The account id of the thread's request context.
	 */
	public static String getAcctId() {
		return RequestContext.getOrCreate().getAccountId();
	}
}
