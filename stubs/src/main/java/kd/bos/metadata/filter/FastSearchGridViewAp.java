// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ControlAp;

public class FastSearchGridViewAp extends ControlAp<Object> {

    private static final long serialVersionUID = 1L;
}
