// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

import kd.bos.form.control.Control;

/**
 * The editor of a field, bound to the field by its key.
 */
public class FieldEdit extends Control {

	private String fieldKey;

	public FieldEdit() {
	}

	public FieldEdit(String key) {
		setKey(key);
		this.fieldKey = key;
	}

	/**
	 * The bound field key, else the control key.
	 */
	public String getFieldKey() {
		return fieldKey != null ? fieldKey : getKey();
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}
}
