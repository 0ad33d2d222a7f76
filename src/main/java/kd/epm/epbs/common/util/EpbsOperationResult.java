/*
 * Serializable result carrier: a success flag, a message and a typed payload. Only the payload can
 * change after construction; the flag and message are fixed by the constructor.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;

/**
 * 操作结果：是否成功、提示信息和结果数据。跨微服务传递，须可序列化。
 */
public class EpbsOperationResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;

	private String msg;

	private T data;

	/**
	 * A successful result with no message and no data.
	 */
	public EpbsOperationResult() {
		// The no-argument form is a success, so a failure needs an explicit false.
		this(true, null, null);
	}

	public EpbsOperationResult(boolean success, String msg) {
		this(success, msg, null);
	}

	public EpbsOperationResult(boolean success, String msg, T data) {
		this.success = success;
		this.msg = msg;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "EpbsOperationResult[success=" + success + ", msg=" + msg + ", data=" + data + "]";
	}
}
