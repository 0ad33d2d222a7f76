// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.openapi.common.result;

import java.io.Serializable;

/**
 * The answer of a custom open API: status, data, message and error code (a JSON bean).
 */
public class CustomApiResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean status;
	private T data;
	private String message;
	private String errorCode;

	public static <T> CustomApiResult<T> fail(String errorCode, String message) {
		CustomApiResult<T> result = new CustomApiResult<>();
		result.setStatus(Boolean.FALSE);
		result.setErrorCode(errorCode);
		result.setMessage(message);
		return result;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
