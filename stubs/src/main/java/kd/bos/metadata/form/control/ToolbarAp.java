// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ContainerAp;

public class ToolbarAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;
}
