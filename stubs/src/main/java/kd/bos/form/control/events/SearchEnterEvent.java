// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Text was entered in a search box.
 */
public class SearchEnterEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String text;

	public SearchEnterEvent(Object source, String text) {
		super(source);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
