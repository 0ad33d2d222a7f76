// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty extends IMetadata {

	Class<?> getPropertyType();

	IDataEntityType getParent();

	boolean isDbIgnore();

	Object getValue(Object dataEntity);

	void setValue(Object dataEntity, Object value);

	Object getValueFast(Object dataEntity);

	void setValueFast(Object dataEntity, Object value);
}
