// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ContainerAp;

/**
 * The grid control of an entry entity.
 */
public class EntryAp extends ContainerAp<Object> {

    private static final long serialVersionUID = 1L;

    private String entryId;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
