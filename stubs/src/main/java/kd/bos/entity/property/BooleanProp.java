// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

	private static final long serialVersionUID = 1L;

	public BooleanProp() {
		setPropertyType(Boolean.class);
	}
}
