// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DateTimeProp;

public class DateTimeField extends Field<DateTimeProp> {

    private static final long serialVersionUID = 1L;

    @Override
    protected DateTimeProp createDynamicProperty() {
        DateTimeProp prop = new DateTimeProp();
        prop.setName(getKey());
        prop.setAlias(getFieldName());
        prop.setDisplayName(getName());
        return prop;
    }
}
