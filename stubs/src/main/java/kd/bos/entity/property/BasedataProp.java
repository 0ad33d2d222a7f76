// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

/**
 * A reference to a base data object of the entity baseEntityId (its type is the complex type).
 * The referenced id is kept in the ref id property (e.g. "org_id"), which is then marked refId.
 */
public class BasedataProp extends DynamicComplexProperty implements IFieldHandle {

	private static final long serialVersionUID = 1L;

	private String baseEntityId;
	private String displayProp;
	private String numberProp;
	private boolean mustInput;

	public BasedataProp() {
	}

	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}

	public String getDisplayProp() {
		return displayProp;
	}

	public void setDisplayProp(String displayProp) {
		this.displayProp = displayProp;
	}

	public String getNumberProp() {
		return numberProp;
	}

	public void setNumberProp(String numberProp) {
		this.numberProp = numberProp;
	}

	@Override
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}

	@Override
	public void setRefIdProp(IDataEntityProperty refIdProp) {
		super.setRefIdProp(refIdProp);
		if (refIdProp instanceof PKFieldProp) {
			((PKFieldProp) refIdProp).setRefId(true);
		}
	}
}
