// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * Asked for the children of a tree node being expanded.
 */
public interface TreeNodeQueryListener {

	void queryTreeNodeChildren(TreeNodeEvent event);
}
