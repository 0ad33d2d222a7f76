// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * Told when a tree node is clicked.
 */
public interface TreeNodeClickListener {

	void treeNodeClick(TreeNodeEvent event);
}
