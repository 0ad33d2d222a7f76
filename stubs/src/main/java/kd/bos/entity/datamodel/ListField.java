// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A field shown in a list, with the entity property it comes from.
 */
public class ListField {

	private String key;
	private DynamicProperty srcFieldProp;

	public ListField() {
	}

	public ListField(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public DynamicProperty getSrcFieldProp() {
		return srcFieldProp;
	}

	public void setSrcFieldProp(DynamicProperty srcFieldProp) {
		this.srcFieldProp = srcFieldProp;
	}
}
