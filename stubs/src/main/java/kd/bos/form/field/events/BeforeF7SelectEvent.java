// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.list.ListShowParameter;

/**
 * The F7 list of a base data field is about to open: the field's property and the list's show
 * parameter, which a listener may change.
 */
public class BeforeF7SelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final IDataEntityProperty property;
	private final ListShowParameter formShowParameter;

	public BeforeF7SelectEvent(Object source, IDataEntityProperty property, ListShowParameter formShowParameter) {
		super(source);
		this.property = property;
		this.formShowParameter = formShowParameter;
	}

	public IDataEntityProperty getProperty() {
		return property;
	}

	public ListShowParameter getFormShowParameter() {
		return formShowParameter;
	}
}
