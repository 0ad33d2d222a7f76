// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;

/**
 * What an operation did: success, message, the keys it handled and their bill numbers, its own
 * errors and the errors of its validators. A new result is not successful and holds nothing.
 */
public class OperationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private List<Object> successPkIds = new ArrayList<>();
	private Map<Object, String> billNos = new HashMap<>();
	private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
	private ValidateResultCollection validateResult = new ValidateResultCollection();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Object> getSuccessPkIds() {
		return successPkIds;
	}

	public void setSuccessPkIds(List<Object> successPkIds) {
		this.successPkIds = successPkIds == null ? new ArrayList<>() : successPkIds;
	}

	public Map<Object, String> getBillNos() {
		return billNos;
	}

	public void setBillNos(Map<Object, String> billNos) {
		this.billNos = billNos == null ? new HashMap<>() : billNos;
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

	public ValidateResultCollection getValidateResult() {
		return validateResult;
	}

	public void setValidateResult(ValidateResultCollection validateResult) {
		this.validateResult = validateResult == null ? new ValidateResultCollection() : validateResult;
	}

	/**
	 * The operation's own errors, then the errors of each validate result in order.
	 */
	public List<IOperateInfo> getAllErrorOrValidateInfo() {
		List<IOperateInfo> infos = new ArrayList<>(allErrorInfo);
		for (ValidateResult result : validateResult.getValidateErrors()) {
			infos.addAll(result.getAllErrorInfo());
		}
		return infos;
	}
}
