// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

/**
 * A search box; keeps the listeners told when text is entered.
 */
public class Search extends Control {

	private final List<SearchEnterListener> enterListeners = new ArrayList<>();

	public void addEnterListener(SearchEnterListener listener) {
		enterListeners.add(listener);
	}

	/**
	 * Enters the text: tells every enter listener, in registration order.
	 */
	public void searchEnter(String text) {
		SearchEnterEvent event = new SearchEnterEvent(this, text);
		for (SearchEnterListener listener : new ArrayList<>(enterListeners)) {
			listener.search(event);
		}
	}
}
