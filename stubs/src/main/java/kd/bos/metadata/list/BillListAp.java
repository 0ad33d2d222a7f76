// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ContainerAp;

public class BillListAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;

    private String queryType;
    private String entityId;

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
