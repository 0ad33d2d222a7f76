// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;

/**
 * A property whose value is a DynamicObjectCollection of rows of the item type.
 */
public class DynamicCollectionProperty extends DynamicProperty implements ICollectionProperty {

	private static final long serialVersionUID = 1L;

	public DynamicObjectType _collectionItemPropertyType;

	public DynamicCollectionProperty() {
		setPropertyType(DynamicObjectCollection.class);
	}

	public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
		super(name, DynamicObjectCollection.class);
		setItemType(itemType);
	}

	@Override
	public DynamicObjectType getItemType() {
		return _collectionItemPropertyType;
	}

	public void setItemType(DynamicObjectType itemType) {
		this._collectionItemPropertyType = itemType;
	}

	public DynamicObjectType getDynamicCollectionItemPropertyType() {
		return _collectionItemPropertyType;
	}
}
