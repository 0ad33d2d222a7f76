// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.LongProp;

public class BigIntField extends Field<LongProp> {

    private static final long serialVersionUID = 1L;

    @Override
    protected LongProp createDynamicProperty() {
        LongProp prop = new LongProp();
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        return prop;
    }
}
