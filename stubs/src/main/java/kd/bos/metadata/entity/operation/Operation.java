// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity.operation;

import kd.bos.metadata.AbstractElement;

public class Operation extends AbstractElement {

    private static final long serialVersionUID = 1L;

    private String operationType;
    private boolean logEnable;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }
}
