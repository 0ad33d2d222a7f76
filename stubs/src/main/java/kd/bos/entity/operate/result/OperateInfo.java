// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.operate.result;

import java.io.Serializable;

/**
 * A message of an operation about one data entity.
 */
public class OperateInfo implements IOperateInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private Object pkValue;

	public OperateInfo() {
	}

	public OperateInfo(String message, Object pkValue) {
		this.message = message;
		this.pkValue = pkValue;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getPkValue() {
		return pkValue;
	}

	public void setPkValue(Object pkValue) {
		this.pkValue = pkValue;
	}
}
