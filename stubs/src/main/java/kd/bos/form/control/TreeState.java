// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client state of a tree control: focused node, expanded and checked node ids.
 */
public class TreeState {

	private Map<String, Object> focusNode;
	private final Set<String> expandedNodeIds = new LinkedHashSet<>();
	private final Set<String> checkedNodeIds = new LinkedHashSet<>();

	/**
	 * The focused node as a map with "id", "parentid" and "text"; null when no node has focus.
	 */
	public Map<String, Object> getFocusNode() {
		return focusNode == null ? null : new HashMap<>(focusNode);
	}

	public String getFocusNodeId() {
		return focusNode == null ? null : (String) focusNode.get("id");
	}

	public List<String> getExpandedNodeIds() {
		return new ArrayList<>(expandedNodeIds);
	}

	public List<String> getCheckedNodeIds() {
		return new ArrayList<>(checkedNodeIds);
	}

	void setFocusNode(Map<String, Object> focusNode) {
		this.focusNode = focusNode;
	}

	Set<String> expanded() {
		return expandedNodeIds;
	}

	Set<String> checked() {
		return checkedNodeIds;
	}
}
