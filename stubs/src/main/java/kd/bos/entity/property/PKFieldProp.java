// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

/**
 * A field that can be a key: the primary key, or the id kept beside a reference (refId).
 */
public class PKFieldProp extends FieldProp {

	private static final long serialVersionUID = 1L;

	private boolean refId;

	public boolean isRefId() {
		return refId;
	}

	public void setRefId(boolean refId) {
		this.refId = refId;
	}
}
