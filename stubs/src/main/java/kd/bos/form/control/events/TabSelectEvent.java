// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A tab was selected.
 */
public class TabSelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String tabKey;

	public TabSelectEvent(Object source, String tabKey) {
		super(source);
		this.tabKey = tabKey;
	}

	public String getTabKey() {
		return tabKey;
	}
}
