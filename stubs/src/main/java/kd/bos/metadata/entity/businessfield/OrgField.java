// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.businessfield;

import kd.bos.entity.property.OrgProp;

public class OrgField extends BasedataField {

    private static final long serialVersionUID = 1L;

    @Override
    protected OrgProp createDynamicProperty() {
        OrgProp prop = new OrgProp();
        fill(prop);
        return prop;
    }
}
