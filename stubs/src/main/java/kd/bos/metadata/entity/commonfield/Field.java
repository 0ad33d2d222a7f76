// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

/**
 * A field of an entity. T is the runtime property the field creates; each concrete field declares
 * its own createDynamicProperty (callers look it up with getDeclaredMethod).
 */
public abstract class Field<T> extends EntityItem<T> {

    private static final long serialVersionUID = 1L;

    private boolean enableNull = true;
    private String fieldName;

    public boolean isEnableNull() {
        return enableNull;
    }

    public void setEnableNull(boolean enableNull) {
        this.enableNull = enableNull;
    }

    /**
     * The column of the field in the entity's table.
     */
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    protected abstract T createDynamicProperty();
}
