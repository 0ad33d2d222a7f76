// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.upgrade;

import java.io.Serializable;

/**
 * The outcome of an upgrade step: success, error text and log text.
 */
public class UpgradeResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errorInfo;
	private String log;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
