// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.IntegerProp;

public class IntegerField extends Field<IntegerProp> {

    private static final long serialVersionUID = 1L;

    @Override
    protected IntegerProp createDynamicProperty() {
        IntegerProp prop = new IntegerProp();
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        return prop;
    }
}
