// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

/**
 * A named type with its properties. The alias is the table name.
 */
public class DynamicObjectType implements IDataEntityType, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private LocaleString displayName;
	private String dbRouteKey;
	private String extendName;
	private boolean dbIgnore;
	private boolean unmodifiable;
	private transient IDataEntityType parent;
	private DynamicPropertyCollection _properties = new DynamicPropertyCollection();

	public DynamicObjectType() {
	}

	public DynamicObjectType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public LocaleString getDisplayName() {
		return displayName == null ? new LocaleString(name) : displayName;
	}

	public void setDisplayName(LocaleString displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDBRouteKey() {
		return dbRouteKey;
	}

	public void setDBRouteKey(String dbRouteKey) {
		this.dbRouteKey = dbRouteKey;
	}

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	@Override
	public boolean isDbIgnore() {
		return dbIgnore;
	}

	public void setDbIgnore(boolean dbIgnore) {
		this.dbIgnore = dbIgnore;
	}

	private void setUnmodifiable(boolean unmodifiable) {
		this.unmodifiable = unmodifiable;
	}

	@Override
	public IDataEntityType getParent() {
		return parent;
	}

	public void setParent(IDataEntityType parent) {
		this.parent = parent;
	}

	@Override
	public DynamicPropertyCollection getProperties() {
		return _properties;
	}

	public DynamicProperty getProperty(String name) {
		IDataEntityProperty p = _properties.get(name);
		return p instanceof DynamicProperty ? (DynamicProperty) p : null;
	}

	/**
	 * The property marked as primary key; a type without one uses its simple property "id".
	 */
	@Override
	public ISimpleProperty getPrimaryKey() {
		for (IDataEntityProperty p : _properties) {
			if (p instanceof ISimpleProperty && ((ISimpleProperty) p).isPrimaryKey()) {
				return (ISimpleProperty) p;
			}
		}
		IDataEntityProperty id = _properties.get("id");
		return id instanceof ISimpleProperty ? (ISimpleProperty) id : null;
	}

	/**
	 * Adds the property, replacing one of the same name, and makes this type its parent.
	 */
	public void addProperty(IDataEntityProperty property) {
		if (unmodifiable) {
			throw new IllegalStateException("type " + name + " is unmodifiable");
		}
		IDataEntityProperty old = _properties.get(property.getName());
		if (old != null) {
			_properties.set(_properties.indexOf(old), property);
		} else {
			_properties.add(property);
		}
		if (property instanceof DynamicProperty) {
			((DynamicProperty) property).setParent(this);
		}
		if (property instanceof DynamicCollectionProperty) {
			DynamicObjectType itemType = ((DynamicCollectionProperty) property).getItemType();
			if (itemType != null && itemType.getParent() == null) {
				itemType.setParent(this);
			}
		}
	}

	public DynamicSimpleProperty registerSimpleProperty(DynamicSimpleProperty property) {
		addProperty(property);
		return property;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DynamicObjectType copy = (DynamicObjectType) super.clone();
		copy._properties = new DynamicPropertyCollection();
		copy._properties.addAll(_properties);
		return copy;
	}

	@Override
	public String toString() {
		return name;
	}
}
