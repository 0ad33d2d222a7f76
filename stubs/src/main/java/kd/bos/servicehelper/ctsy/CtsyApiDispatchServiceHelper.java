// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper.ctsy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;

/**
 * Calls a web API of a collaborating tenant. The tenants run in this process: the API is the handler
 * registered here under its number, run with the thread's RequestContext switched to the tenant and
 * account.
 */
public class CtsyApiDispatchServiceHelper {

	private static final Map<String, Function<Map<String, Object>, Object>> APIS = new ConcurrentHashMap<>();

	public static Object invokeWebApi(String tenantCode, String accountId, String webApiNumber, Map<String, Object> requestData) {
		Function<Map<String, Object>, Object> api = APIS.get(webApiNumber);
		if (api == null) {
			throw new KDBizException("web api not found: " + webApiNumber);
		}
		RequestContext previous = RequestContext.get();
		RequestContext rc = previous == null ? new RequestContext() : previous.copy();
		rc.setTenantCode(tenantCode);
		rc.setAccountId(accountId);
		RequestContext.set(rc);
		try {
			return api.apply(requestData);
		} finally {
			RequestContext.set(previous);
		}
	}

	/**
	 * Registers the handler of the web API number.
	 */
	public static void register(String webApiNumber, Function<Map<String, Object>, Object> api) {
		APIS.put(webApiNumber, api);
	}
}
