// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A form is about to close.
 */
public class BeforeClosedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public BeforeClosedEvent(Object source) {
		super(source);
	}
}
