// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor of a combo field; keeps the choices it shows.
 */
public class ComboEdit extends FieldEdit {

	private List<ComboItem> comboItems = new ArrayList<>();

	public List<ComboItem> getComboItems() {
		return comboItems;
	}

	public void setComboItems(List<ComboItem> comboItems) {
		this.comboItems = comboItems == null ? new ArrayList<>() : new ArrayList<>(comboItems);
	}
}
