// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * The editor of a base data field: the property it displays and its before-F7 listeners.
 */
public class BasedataEdit extends FieldEdit {

	private String displayProp;
	private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

	public String getDisplayProp() {
		return displayProp;
	}

	public void setDisplayProp(String displayProp) {
		this.displayProp = displayProp;
	}

	public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
		beforeF7SelectListeners.add(listener);
	}
}
