// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;

/**
 * Records the actions sent to the client, in order, each as {"a": name, "p": parameter}.
 */
public class ClientViewProxy implements IClientViewProxy {

	private final List<Map<String, Object>> actions = new ArrayList<>();

	@Override
	public void addAction(String actionName, Object param) {
		Map<String, Object> action = new LinkedHashMap<>();
		action.put("a", actionName);
		action.put("p", param);
		actions.add(action);
	}

	public List<Map<String, Object>> getActions() {
		return new ArrayList<>(actions);
	}
}
