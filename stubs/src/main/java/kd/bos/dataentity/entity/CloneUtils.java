// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Copies a DynamicObject with its entry rows. References to other objects are shared, texts per
 * language are copied.
 */
public class CloneUtils {

	private final boolean onlyDbProperty;
	private final boolean clearPrimaryKeyValue;

	/**
	 * @param onlyDbProperty       leave out properties that are not stored (dbIgnore)
	 * @param clearPrimaryKeyValue leave the primary keys of the copy and its rows unset
	 */
	public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
		this.onlyDbProperty = onlyDbProperty;
		this.clearPrimaryKeyValue = clearPrimaryKeyValue;
	}

	public Object clone(Object dataEntity) {
		if (dataEntity instanceof DynamicObject) {
			return clone(((DynamicObject) dataEntity).getDataEntityType(), dataEntity);
		}
		return dataEntity;
	}

	public Object clone(IDataEntityType dt, Object dataEntity) {
		if (!(dataEntity instanceof DynamicObject)) {
			return dataEntity;
		}
		DynamicObject source = (DynamicObject) dataEntity;
		DynamicObject copy = new DynamicObject((DynamicObjectType) dt);
		ISimpleProperty pk = dt.getPrimaryKey();
		for (IDataEntityProperty p : dt.getProperties()) {
			if ((onlyDbProperty && p.isDbIgnore()) || (clearPrimaryKeyValue && p == pk)) {
				continue;
			}
			Object value = source.get(p);
			if (p instanceof ICollectionProperty && value instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = copy.getDynamicObjectCollection(p);
				rows.clear();
				for (DynamicObject row : (DynamicObjectCollection) value) {
					DynamicObject rowCopy = (DynamicObject) clone(row.getDataEntityType(), row);
					rowCopy.setParent(copy);
					rows.add(rowCopy);
				}
			} else if (value instanceof LocaleString) {
				LocaleString text = value instanceof OrmLocaleValue ? new OrmLocaleValue() : new LocaleString();
				text.putAll((LocaleString) value);
				copy.set(p, text);
			} else {
				copy.set(p, value);
			}
		}
		return copy;
	}
}
