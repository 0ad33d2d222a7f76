package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 树节点工具
 */
public class TreeNodeUtils {

	private TreeNodeUtils() {
	}

	/**
	 * A plain TreeNode copy of the node's own fields (parent id, id, text, long text, data,
	 * disabled), whatever subclass the node is. The copy does not carry the subtree: its children,
	 * when the node has any, are such copies without children of their own, so it still tells a
	 * leaf from a parent. null gives null.
	 */
	public static TreeNode getBaseClone(TreeNode node) {
		if (node == null) {
			return null;
		}
		TreeNode clone = copyFields(node);
		List<TreeNode> children = node.getChildren();
		if (children != null && !children.isEmpty()) {
			List<TreeNode> childClones = new ArrayList<>(children.size());
			for (TreeNode child : children) {
				if (child != null) {
					childClones.add(copyFields(child));
				}
			}
			clone.setChildren(childClones);
		}
		return clone;
	}

	/**
	 * Base clones of every node, in order. null gives an empty list.
	 */
	public static List<TreeNode> getBaseClone(List<TreeNode> nodes) {
		List<TreeNode> clones = new ArrayList<>(nodes == null ? 0 : nodes.size());
		if (nodes != null) {
			for (TreeNode node : nodes) {
				clones.add(getBaseClone(node));
			}
		}
		return clones;
	}

	private static TreeNode copyFields(TreeNode node) {
		TreeNode clone = new TreeNode(node.getParentid(), node.getId(), node.getText(), node.getData());
		clone.setLongText(node.getLongText());
		clone.setDisabled(node.isDisabled());
		return clone;
	}
}
