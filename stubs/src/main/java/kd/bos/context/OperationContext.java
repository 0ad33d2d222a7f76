// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.context;

import java.io.Serializable;

/**
 * The operation that the current thread runs for (app and form).
 */
public class OperationContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final ThreadLocal<OperationContext> CURRENT = new ThreadLocal<>();

	private String appId;
	private String formId;

	/**
	 * The thread's operation context, or null when none was set.
	 */
	public static OperationContext get() {
		return CURRENT.get();
	}

	/**
	 * Sets the thread's operation context; null removes it.
	 */
	public static void set(OperationContext oc) {
		if (oc == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(oc);
		}
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
}
