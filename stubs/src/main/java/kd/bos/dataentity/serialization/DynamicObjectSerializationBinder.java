// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The type that JSON is read into, and whether only stored properties are written.
 */
public class DynamicObjectSerializationBinder {

	private final DynamicObjectType dt;
	private boolean onlyDbProperty;

	public DynamicObjectSerializationBinder(DynamicObjectType dt) {
		this.dt = dt;
	}

	public DynamicObjectType getDataEntityType() {
		return dt;
	}

	public boolean isOnlyDbProperty() {
		return onlyDbProperty;
	}

	public void setOnlyDbProperty(boolean onlyDbProperty) {
		this.onlyDbProperty = onlyDbProperty;
	}
}
