// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of a tree control: id, parent id, text and its children. A plain bean, so that it can be
 * kept in the page cache as JSON (fastjson or Jackson). Children stay null until some are added,
 * an empty list means "children not loaded yet".
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parentid;
	private String text;
	private String longText = "";
	private List<TreeNode> children;
	private boolean isOpened;
	private boolean disabled;
	private boolean leaf;
	private boolean checkable = true;
	private Object data;

	public TreeNode() {
	}

	public TreeNode(String parentid, String id, String text) {
		this.parentid = parentid;
		this.id = id;
		this.text = text;
	}

	public TreeNode(String parentid, String id, String text, Object data) {
		this(parentid, id, text);
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLongText() {
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}

	public boolean isIsOpened() {
		return isOpened;
	}

	public void setIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Appends the node to the children, creating the list when there is none.
	 */
	public void addChild(TreeNode child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	/**
	 * Appends the nodes; the children list exists afterwards even when nodes is null or empty.
	 */
	public void addChildren(List<TreeNode> nodes) {
		if (children == null) {
			children = new ArrayList<>();
		}
		if (nodes != null) {
			children.addAll(nodes);
		}
	}

	/**
	 * This node or the first node below it (depth first) with the given id; null when none.
	 */
	public TreeNode getTreeNode(String nodeId) {
		if (nodeId == null) {
			return null;
		}
		if (nodeId.equals(id)) {
			return this;
		}
		if (children != null) {
			for (TreeNode child : children) {
				TreeNode found = child.getTreeNode(nodeId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Removes the node with the given id from the children, or from deeper levels when it is not a
	 * direct child.
	 */
	public void deleteChildNode(String nodeId) {
		if (children == null || nodeId == null) {
			return;
		}
		Iterator<TreeNode> it = children.iterator();
		while (it.hasNext()) {
			if (nodeId.equals(it.next().getId())) {
				it.remove();
				return;
			}
		}
		for (TreeNode child : children) {
			child.deleteChildNode(nodeId);
		}
	}

	/**
	 * Visits this node, then its descendants depth first, down to depth levels below this node.
	 */
	public void iterate(int depth, Consumer<TreeNode> consumer) {
		consumer.accept(this);
		if (depth > 0 && children != null) {
			for (TreeNode child : new ArrayList<>(children)) {
				child.iterate(depth - 1, consumer);
			}
		}
	}

	@Override
	public String toString() {
		return id + ":" + text;
	}
}
