// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ControlAp;

/**
 * A filter column; fieldName is the property path it filters on.
 */
public class CommonFilterColumnAp extends ControlAp<Object> {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
