// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

/**
 * The editor of a date field.
 */
public class DateEdit extends FieldEdit {

	public DateEdit() {
	}

	public DateEdit(String key) {
		super(key);
	}
}
