// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

import kd.bos.metadata.AbstractElement;

/**
 * The design-time description of a control; T is the runtime control it stands for.
 */
public abstract class ControlAp<T> extends AbstractElement {

    private static final long serialVersionUID = 1L;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
