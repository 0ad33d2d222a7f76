// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectListener;

/**
 * A tab container; keeps its tab-select listeners.
 */
public class Tab extends Container {

	private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();

	public void addTabSelectListener(TabSelectListener listener) {
		tabSelectListeners.add(listener);
	}
}
