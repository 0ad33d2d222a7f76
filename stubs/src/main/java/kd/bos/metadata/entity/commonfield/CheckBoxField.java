// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.BooleanProp;

public class CheckBoxField extends Field<BooleanProp> {

    private static final long serialVersionUID = 1L;

    @Override
    protected BooleanProp createDynamicProperty() {
        BooleanProp prop = new BooleanProp();
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        return prop;
    }
}
