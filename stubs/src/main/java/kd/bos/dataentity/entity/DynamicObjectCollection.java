// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Rows of one item type, owned by a parent object.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;

	private DynamicObjectType dynamicObjectType;
	private transient Object parent;

	public DynamicObjectCollection() {
	}

	public DynamicObjectCollection(DynamicObjectType dynamicObjectType, Object parent) {
		this.dynamicObjectType = dynamicObjectType;
		this.parent = parent;
	}

	/**
	 * The item type; for a collection made without one, the type of its first row.
	 */
	public DynamicObjectType getDynamicObjectType() {
		if (dynamicObjectType == null && !isEmpty() && get(0) != null) {
			return get(0).getDynamicObjectType();
		}
		return dynamicObjectType;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Appends a new row of the item type and returns it.
	 */
	public DynamicObject addNew() {
		DynamicObjectType type = getDynamicObjectType();
		if (type == null) {
			throw new IllegalStateException("the collection has no item type");
		}
		DynamicObject row = new DynamicObject(type);
		row.setParent(parent);
		add(row);
		return row;
	}
}
