// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dc.api.model;

import java.io.Serializable;

/**
 * A data center account of a tenant.
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String tenantId;
	private String accountName;

	public Account() {
	}

	public Account(String tenantId, String accountId, String accountName) {
		this.tenantId = tenantId;
		this.accountId = accountId;
		this.accountName = accountName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
