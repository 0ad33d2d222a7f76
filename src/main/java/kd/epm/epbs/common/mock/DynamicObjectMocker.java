package kd.epm.epbs.common.mock;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/**
 * @Description 动态实体构造器：按需注册属性并赋值
 *
 * Each add registers the property on the entity type when it is missing, typed from the value,
 * and then sets the value. Rows made through insert share this mocker's type and collection, so
 * a property added on one row exists on all of them.
 */
public class DynamicObjectMocker {

    private final DynamicObjectType type;
    private final DynamicObjectCollection collection;
    private final DynamicObject object;

    public DynamicObjectMocker() {
        this((String) null);
    }

    public DynamicObjectMocker(String entity) {
        this(new DynamicObjectType(entity), null);
    }

    private DynamicObjectMocker(DynamicObjectType type, DynamicObjectCollection collection) {
        this.type = type;
        this.collection = collection == null ? new DynamicObjectCollection(type, null) : collection;
        this.object = new MockedDynamicObject(type);
    }

    /**
     * A null value still registers the property, so reading it gives null rather than an unknown
     * property error. A DynamicObject value becomes a reference whose id also goes to name + "_id"
     * once that property is added; a DynamicObjectCollection becomes an entry.
     */
    public DynamicObjectMocker add(String name, Object value) {
        IDataEntityProperty property = type.getProperties().get(name);
        if (property == null) {
            property = newProperty(name, value);
            type.addProperty(property);
        }
        object.set(property, value);
        return this;
    }

    private static IDataEntityProperty newProperty(String name, Object value) {
        if (value instanceof DynamicObject) {
            DynamicComplexProperty complexProperty = new DynamicComplexProperty(name, ((DynamicObject) value).getDynamicObjectType());
            complexProperty.setRefIdPropName(name + "_id");
            return complexProperty;
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectType itemType = ((DynamicObjectCollection) value).getDynamicObjectType();
            return new DynamicCollectionProperty(name, itemType == null ? new DynamicObjectType(name) : itemType);
        }
        return new DynamicSimpleProperty(name, value == null ? Object.class : value.getClass());
    }

    /**
     * Like a loaded data object, a reference "x" also answers "x_id" with the id of the object it
     * holds (0 when empty), even when no "x_id" was added: data such as JSON gives a null
     * reference without its id.
     */
    private static class MockedDynamicObject extends DynamicObject {

        private static final long serialVersionUID = 1L;

        MockedDynamicObject(DynamicObjectType type) {
            super(type);
        }

        @Override
        public Object get(String name) {
            DynamicObjectType type = getDynamicObjectType();
            if (name != null && name.endsWith("_id") && !type.getProperties().containsKey(name)) {
                String refName = name.substring(0, name.length() - 3);
                if (type.getProperties().containsKey(refName)) {
                    Object ref = super.get(refName);
                    if (ref instanceof DynamicObject) {
                        return ((DynamicObject) ref).getPkValue();
                    }
                    return ref == null ? 0L : ref;
                }
            }
            return super.get(name);
        }
    }

    public DynamicObject getObject() {
        return object;
    }

    /**
     * Appends a new row to the collection and returns the mocker of that row; values must then be
     * added through the returned mocker.
     */
    public DynamicObjectMocker insert() {
        DynamicObjectMocker row = new DynamicObjectMocker(type, collection);
        collection.add(row.object);
        return row;
    }

    /**
     * The rows made by insert, in insertion order; this mocker's own object is not among them.
     */
    public DynamicObjectCollection getCollection() {
        return collection;
    }
}
