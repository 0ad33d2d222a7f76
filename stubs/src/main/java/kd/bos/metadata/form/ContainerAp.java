// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

public abstract class ContainerAp<T> extends ControlAp<T> {

    private static final long serialVersionUID = 1L;

    private String alignItems;
    private String direction;
    private boolean wrap = true;
    private int grow = 1;

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }
}
