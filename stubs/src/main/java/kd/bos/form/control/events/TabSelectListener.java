// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * Told when a tab is selected.
 */
public interface TabSelectListener {

	void tabSelected(TabSelectEvent event);
}
