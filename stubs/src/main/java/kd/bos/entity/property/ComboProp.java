// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.ValueMapItem;

/**
 * A choice among combo items; the value is the chosen item's value text.
 */
public class ComboProp extends DynamicSimpleProperty implements IFieldHandle {

	private static final long serialVersionUID = 1L;

	private boolean mustInput;
	private List<ValueMapItem> comboItems = new ArrayList<>();

	public ComboProp() {
		setPropertyType(String.class);
	}

	@Override
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}

	public List<ValueMapItem> getComboItems() {
		return comboItems;
	}

	public void setComboItems(List<ValueMapItem> comboItems) {
		this.comboItems = comboItems == null ? new ArrayList<>() : comboItems;
	}

	/**
	 * A copy with its own list of combo items.
	 */
	@Override
	public Object clone() {
		ComboProp copy = (ComboProp) super.clone();
		copy.comboItems = new ArrayList<>(comboItems);
		return copy;
	}
}
