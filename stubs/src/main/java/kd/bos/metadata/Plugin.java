// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata;

import java.io.Serializable;

public class Plugin implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;
    private boolean enabled;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
