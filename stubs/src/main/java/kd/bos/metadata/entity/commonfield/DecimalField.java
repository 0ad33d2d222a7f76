// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DecimalProp;

public class DecimalField extends Field<DecimalProp> {

    private static final long serialVersionUID = 1L;

    @Override
    protected DecimalProp createDynamicProperty() {
        DecimalProp prop = new DecimalProp();
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        return prop;
    }
}
