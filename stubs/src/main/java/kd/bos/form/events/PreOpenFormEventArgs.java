// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

/**
 * A form is about to open with this show parameter.
 */
public class PreOpenFormEventArgs extends EventObject {

	private static final long serialVersionUID = 1L;

	public PreOpenFormEventArgs(FormShowParameter formShowParameter) {
		super(formShowParameter);
	}

	public FormShowParameter getFormShowParameter() {
		return (FormShowParameter) getSource();
	}
}
