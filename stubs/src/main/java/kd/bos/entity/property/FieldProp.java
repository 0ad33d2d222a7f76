// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/**
 * A simple field (text, number, date, boolean...).
 */
public class FieldProp extends DynamicSimpleProperty implements IFieldHandle {

	private static final long serialVersionUID = 1L;

	private boolean mustInput;

	public FieldProp() {
	}

	@Override
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}
}
