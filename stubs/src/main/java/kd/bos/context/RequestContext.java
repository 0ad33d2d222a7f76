// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.context;

import java.io.Serializable;

import kd.bos.lang.Lang;

/**
 * Who and where the current request runs for, kept per thread.
 */
public class RequestContext implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

	private String tenantId;
	private String tenantCode;
	private String accountId;
	private String userId;
	private String userName;
	private long orgId;
	private String traceId;
	private String client;
	private String loginIP;
	private Lang lang;

	/**
	 * The thread's context, or null when none was set.
	 */
	public static RequestContext get() {
		return CURRENT.get();
	}

	/**
	 * The thread's context, created empty when none was set.
	 */
	public static RequestContext getOrCreate() {
		RequestContext rc = CURRENT.get();
		return rc == null ? create() : rc;
	}

	/**
	 * A new empty context, set as the thread's context.
	 */
	public static RequestContext create() {
		RequestContext rc = new RequestContext();
		CURRENT.set(rc);
		return rc;
	}

	/**
	 * Sets the thread's context; null removes it.
	 */
	public static void set(RequestContext rc) {
		if (rc == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(rc);
		}
	}

	/**
	 * A copy of this context, e.g. to hand to another thread.
	 */
	public RequestContext copy() {
		try {
			return (RequestContext) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The user id as a number, 0 when there is none.
	 */
	public long getCurrUserId() {
		return userId == null || userId.trim().isEmpty() ? 0L : Long.parseLong(userId.trim());
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public Lang getLang() {
		return lang;
	}

	public void setLang(Lang lang) {
		this.lang = lang;
	}
}
