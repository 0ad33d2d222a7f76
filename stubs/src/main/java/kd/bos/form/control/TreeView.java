// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.TreeNodeQueryListener;

/**
 * A tree control. It keeps the nodes sent to the client (by id, children included), the switches,
 * the focused, expanded and checked nodes, and its listeners; treeNodeClick and treeNodeCheck tell
 * the listeners.
 */
public class TreeView extends Control {

	private final List<TreeNode> rootNodes = new ArrayList<>();
	private final Map<String, TreeNode> nodes = new LinkedHashMap<>();
	private final TreeState treeState = new TreeState();
	private boolean rootVisible = true;
	private boolean dragEnable;
	private boolean multi;
	private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();
	private final List<TreeNodeCheckListener> checkListeners = new ArrayList<>();
	private final List<TreeNodeQueryListener> queryListeners = new ArrayList<>();

	public TreeState getTreeState() {
		return treeState;
	}

	/**
	 * The nodes added at the top level, in order.
	 */
	public List<TreeNode> getNodes() {
		return new ArrayList<>(rootNodes);
	}

	/**
	 * A node sent to the client, searched by id at any level; null when none.
	 */
	public TreeNode getNode(String nodeId) {
		return nodes.get(nodeId);
	}

	public void addNode(TreeNode node) {
		if (node == null) {
			return;
		}
		rootNodes.add(node);
		index(node);
	}

	/**
	 * Adds nodes below the node of their parent id when it is shown, else at the top level.
	 */
	public void addNodes(List<TreeNode> nodeList) {
		if (nodeList == null) {
			return;
		}
		for (TreeNode node : nodeList) {
			TreeNode parent = node.getParentid() == null ? null : nodes.get(node.getParentid());
			if (parent == null) {
				rootNodes.add(node);
			} else if (parent.getChildren() == null || !parent.getChildren().contains(node)) {
				parent.addChild(node);
			}
			index(node);
		}
	}

	/**
	 * Replaces the shown node of the same id.
	 */
	public void updateNode(TreeNode node) {
		if (node == null) {
			return;
		}
		TreeNode old = nodes.get(node.getId());
		if (old != null) {
			int top = rootNodes.indexOf(old);
			if (top >= 0) {
				rootNodes.set(top, node);
			}
			TreeNode parent = old.getParentid() == null ? null : nodes.get(old.getParentid());
			if (parent != null && parent.getChildren() != null) {
				int i = parent.getChildren().indexOf(old);
				if (i >= 0) {
					parent.getChildren().set(i, node);
				}
			}
		}
		index(node);
	}

	/**
	 * Removes every node, with the expanded and checked state; the focus stays.
	 */
	public void deleteAllNodes() {
		rootNodes.clear();
		nodes.clear();
		treeState.expanded().clear();
		treeState.checked().clear();
	}

	public boolean isRootVisible() {
		return rootVisible;
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	public boolean isDragEnable() {
		return dragEnable;
	}

	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public void focusNode(TreeNode node) {
		if (node == null) {
			treeState.setFocusNode(null);
			return;
		}
		Map<String, Object> focus = new HashMap<>();
		focus.put("id", node.getId());
		focus.put("parentid", node.getParentid());
		focus.put("text", node.getText());
		treeState.setFocusNode(focus);
	}

	public void expand(String nodeId) {
		if (nodeId != null) {
			treeState.expanded().add(nodeId);
		}
	}

	public void checkNode(TreeNode node) {
		if (node != null && node.getId() != null) {
			treeState.checked().add(node.getId());
		}
	}

	/**
	 * Checks the given nodes only, not their children.
	 */
	public void checkNodesWithoutChild(List<TreeNode> nodeList) {
		if (nodeList != null) {
			nodeList.forEach(this::checkNode);
		}
	}

	/**
	 * Clicks a node: tells every click listener, in registration order.
	 */
	public void treeNodeClick(String parentId, String nodeId) {
		TreeNodeEvent event = new TreeNodeEvent(this, parentId, nodeId);
		for (TreeNodeClickListener listener : new ArrayList<>(clickListeners)) {
			listener.treeNodeClick(event);
		}
	}

	/**
	 * Checks or unchecks a node and tells every check listener.
	 */
	public void treeNodeCheck(String parentId, String nodeId, boolean checked) {
		if (nodeId != null) {
			if (checked) {
				treeState.checked().add(nodeId);
			} else {
				treeState.checked().remove(nodeId);
			}
		}
		TreeNodeCheckEvent event = new TreeNodeCheckEvent(this, parentId, nodeId, checked);
		for (TreeNodeCheckListener listener : new ArrayList<>(checkListeners)) {
			listener.treeNodeCheck(event);
		}
	}

	public void addTreeNodeClickListener(TreeNodeClickListener listener) {
		clickListeners.add(listener);
	}

	public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
		checkListeners.add(listener);
	}

	public void addTreeNodeQueryListener(TreeNodeQueryListener listener) {
		queryListeners.add(listener);
	}

	private void index(TreeNode node) {
		node.iterate(Integer.MAX_VALUE, n -> {
			if (n.getId() != null) {
				nodes.put(n.getId(), n);
			}
		});
	}
}
