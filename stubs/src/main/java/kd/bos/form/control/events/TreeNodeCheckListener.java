// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * Told when a tree node is checked or unchecked.
 */
public interface TreeNodeCheckListener {

	void treeNodeCheck(TreeNodeCheckEvent event);
}
