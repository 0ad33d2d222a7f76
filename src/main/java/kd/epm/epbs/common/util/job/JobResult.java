/*
 * Result of an asynchronous job. The code and message are fixed when it is built; data is
 * optional, null until setData is called.
 */
package kd.epm.epbs.common.util.job;

import java.io.Serializable;

/**
 * 异步任务结果：结果码（"200"为成功）、提示信息和数据
 */
public class JobResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	private Object data;

	public JobResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
