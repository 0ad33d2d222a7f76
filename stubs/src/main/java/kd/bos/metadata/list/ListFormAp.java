// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.list;

import kd.bos.metadata.form.FormAp;

/**
 * The root control of a list form.
 */
public class ListFormAp extends FormAp {

    private static final long serialVersionUID = 1L;

    private String language;
    private int lockStyle;
    private String pkId;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLockStyle(int lockStyle) {
        this.lockStyle = lockStyle;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }
}
