// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ContainerAp;

public class ListGridViewAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;
}
