// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One choice of a combo box: caption and value.
 */
public class ComboItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocaleString caption;
	private String value;

	public ComboItem() {
	}

	public ComboItem(LocaleString caption, String value) {
		this.caption = caption;
		this.value = value;
	}

	public LocaleString getCaption() {
		return caption;
	}

	public void setCaption(LocaleString caption) {
		this.caption = caption;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
