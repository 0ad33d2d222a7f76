// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity;

public class EntryEntity extends Entity<Object, EntityItem<?>> {

    private static final long serialVersionUID = 1L;

    private String entryPkFieldName;
    private boolean entryMustInput;

    public String getEntryPkFieldName() {
        return entryPkFieldName;
    }

    public void setEntryPkFieldName(String entryPkFieldName) {
        this.entryPkFieldName = entryPkFieldName;
    }

    public boolean isEntryMustInput() {
        return entryMustInput;
    }

    public void setEntryMustInput(boolean entryMustInput) {
        this.entryMustInput = entryMustInput;
    }
}
