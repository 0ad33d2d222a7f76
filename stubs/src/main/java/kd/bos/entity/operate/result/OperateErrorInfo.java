// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.operate.result;

/**
 * An error of an operation about one data entity.
 */
public class OperateErrorInfo extends OperateInfo {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	public OperateErrorInfo() {
	}

	public OperateErrorInfo(String errorCode, String message, Object pkValue) {
		super(message, pkValue);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
