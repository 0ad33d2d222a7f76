// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A control was clicked.
 */
public class ClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ClickEvent(Object source) {
		super(source);
	}
}
