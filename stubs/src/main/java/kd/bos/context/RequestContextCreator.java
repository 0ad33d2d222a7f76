// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.context;

public class RequestContextCreator {

	/**
	 * A new context for a pool thread: tenant, account, user, organisation, language and trace of
	 * the caller's context, without client and login IP. It is not set on the calling thread.
	 */
	public static RequestContext createForThreadPool() {
		RequestContext rc = new RequestContext();
		RequestContext caller = RequestContext.get();
		if (caller != null) {
			rc.setTenantId(caller.getTenantId());
			rc.setTenantCode(caller.getTenantCode());
			rc.setAccountId(caller.getAccountId());
			rc.setUserId(caller.getUserId());
			rc.setUserName(caller.getUserName());
			rc.setOrgId(caller.getOrgId());
			rc.setLang(caller.getLang());
			rc.setTraceId(caller.getTraceId());
		}
		return rc;
	}

	/**
	 * A new context for a batch run in the tenant and account, set as the thread's context.
	 */
	public static RequestContext createBatch(String tenantId, String accountId, String userId) {
		RequestContext rc = RequestContext.create();
		rc.setTenantId(tenantId);
		rc.setAccountId(accountId);
		rc.setUserId(userId);
		return rc;
	}
}
