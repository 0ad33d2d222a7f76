// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

public class LongProp extends PKFieldProp {

	private static final long serialVersionUID = 1L;

	public LongProp() {
		setPropertyType(Long.class);
	}
}
