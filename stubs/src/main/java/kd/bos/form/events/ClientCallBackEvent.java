// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A client callback with its name came back.
 */
public class ClientCallBackEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String name;

	public ClientCallBackEvent(Object source, String name) {
		super(source);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
