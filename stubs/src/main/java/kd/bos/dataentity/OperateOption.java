// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named text variables passed along with an operation.
 */
public class OperateOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> variables = new HashMap<>();

	public static OperateOption create() {
		return new OperateOption();
	}

	public Map<String, String> getVariables() {
		return variables;
	}
}
