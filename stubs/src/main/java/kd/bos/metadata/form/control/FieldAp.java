// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

/**
 * The control of a field; it builds the runtime editor of its field.
 */
public class FieldAp extends ControlAp<FieldEdit> {

    private static final long serialVersionUID = 1L;

    private String fieldId;
    private Field<?> field;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Field<?> getField() {
        return field;
    }

    public void setField(Field<?> field) {
        this.field = field;
        if (field != null && fieldId == null) {
            fieldId = field.getId();
        }
    }

    /**
     * A base data field gets a BasedataEdit showing the field's display property, a date-time field
     * a DateEdit, any other field a FieldEdit; each is keyed by this control's key and bound to the
     * field's key.
     */
    public Control buildRuntimeControl() {
        String fieldKey = field != null && field.getKey() != null ? field.getKey() : getKey();
        if (field instanceof BasedataField) {
            BasedataEdit edit = new BasedataEdit();
            edit.setKey(getKey());
            edit.setFieldKey(fieldKey);
            String displayProp = ((BasedataField) field).getDisplayProp();
            edit.setDisplayProp(displayProp != null ? displayProp : "name");
            return edit;
        }
        FieldEdit edit = field instanceof DateTimeField ? new DateEdit() : new FieldEdit();
        edit.setKey(getKey());
        edit.setFieldKey(fieldKey);
        return edit;
    }
}
