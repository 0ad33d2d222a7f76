// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ControlAp;

public class ListColumnAp extends ControlAp<Object> {

    private static final long serialVersionUID = 1L;

    private String listFieldId;
    private String columnOrderAndFilter;
    private String seqColumnType;
    private String order;

    /**
     * The field the column shows.
     */
    public String getListFieldId() {
        return listFieldId;
    }

    public void setListFieldId(String listFieldId) {
        this.listFieldId = listFieldId;
    }

    public void setColumnOrderAndFilter(String columnOrderAndFilter) {
        this.columnOrderAndFilter = columnOrderAndFilter;
    }

    public void setSeqColumnType(String seqColumnType) {
        this.seqColumnType = seqColumnType;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
