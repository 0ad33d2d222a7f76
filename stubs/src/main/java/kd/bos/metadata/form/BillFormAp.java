// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form;

/**
 * The root control of a bill form; it carries the metadata of the form's list.
 */
public class BillFormAp extends FormAp {

    private static final long serialVersionUID = 1L;

    private FormMetadata listMeta;

    public FormMetadata getListMeta() {
        return listMeta;
    }

    public void setListMeta(FormMetadata listMeta) {
        this.listMeta = listMeta;
    }
}
