// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import java.io.Serializable;

/**
 * Which plugin class is called back, with which action id, when an opened form closes. Only the
 * class name is kept, so the object travels as JSON.
 */
public class CloseCallBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;
	private String actionId;

	public CloseCallBack() {
	}

	public CloseCallBack(Object plugin, String actionId) {
		this(plugin == null ? null : plugin.getClass().getName(), actionId);
	}

	public CloseCallBack(String className, String actionId) {
		this.className = className;
		this.actionId = actionId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
}
