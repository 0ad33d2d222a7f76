// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * An entry: rows of the entry's type (an EntryType).
 */
public class EntryProp extends DynamicCollectionProperty {

	private static final long serialVersionUID = 1L;

	public EntryProp() {
	}

	public EntryProp(String name, DynamicObjectType itemType) {
		super(name, itemType);
	}
}
