// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ControlAp;

public class QingViewAp extends ControlAp<Object> {

    private static final long serialVersionUID = 1L;

    private String visible;

    public void setVisible(String visible) {
        this.visible = visible;
    }
}
