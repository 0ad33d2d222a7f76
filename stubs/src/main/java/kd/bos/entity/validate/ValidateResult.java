// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.validate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateErrorInfo;

/**
 * The result of one validator: its message and the errors it found.
 */
public class ValidateResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<OperateErrorInfo> getAllErrorInfo() {
		return allErrorInfo;
	}

	public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
		this.allErrorInfo = allErrorInfo == null ? new ArrayList<>() : allErrorInfo;
	}

	public void addErrorInfo(OperateErrorInfo errorInfo) {
		allErrorInfo.add(errorInfo);
	}
}
