// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A property whose value is a DynamicObject of the complex type. A reference may name the
 * property that keeps the referenced object's id (e.g. "org_id").
 */
public class DynamicComplexProperty extends DynamicProperty implements IComplexProperty {

	private static final long serialVersionUID = 1L;

	private DynamicObjectType complexType;
	private IDataEntityProperty refIdProp;
	private String refIdPropName;

	public DynamicComplexProperty() {
		setPropertyType(DynamicObject.class);
	}

	public DynamicComplexProperty(String name, DynamicObjectType complexType) {
		super(name, DynamicObject.class);
		this.complexType = complexType;
	}

	@Override
	public DynamicObjectType getComplexType() {
		return complexType;
	}

	public void setComplexType(DynamicObjectType complexType) {
		this.complexType = complexType;
	}

	public IDataEntityProperty getRefIdProp() {
		return refIdProp;
	}

	public void setRefIdProp(IDataEntityProperty refIdProp) {
		this.refIdProp = refIdProp;
		if (refIdProp != null && refIdPropName == null) {
			refIdPropName = refIdProp.getName();
		}
	}

	public String getRefIdPropName() {
		return refIdPropName;
	}

	public void setRefIdPropName(String refIdPropName) {
		this.refIdPropName = refIdPropName;
	}
}
