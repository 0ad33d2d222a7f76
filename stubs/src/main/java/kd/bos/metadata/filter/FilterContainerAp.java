// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ContainerAp;

/**
 * The panel holding the filter views of a list.
 */
public class FilterContainerAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;

    private boolean defCollapse;

    public boolean isDefCollapse() {
        return defCollapse;
    }

    public void setDefCollapse(boolean defCollapse) {
        this.defCollapse = defCollapse;
    }
}
