// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Several references to base data of baseEntityId: rows of the item type, each holding one
 * reference (by convention in "fbasedataid").
 */
public class MulBasedataProp extends DynamicCollectionProperty implements IFieldHandle {

	private static final long serialVersionUID = 1L;

	private String baseEntityId;
	private String displayProp;
	private boolean mustInput;

	public MulBasedataProp() {
	}

	public MulBasedataProp(String name, DynamicObjectType itemType) {
		super(name, itemType);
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

	@Override
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}
}
