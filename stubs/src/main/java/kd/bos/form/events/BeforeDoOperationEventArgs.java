// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * An operation is about to run; the source is the operation.
 */
public class BeforeDoOperationEventArgs extends EventObject {

	private static final long serialVersionUID = 1L;

	public BeforeDoOperationEventArgs(Object source) {
		super(source);
	}
}
