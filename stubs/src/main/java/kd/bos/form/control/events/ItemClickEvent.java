// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * An item of a tool bar was clicked: its key and the operation it runs.
 */
public class ItemClickEvent extends ClickEvent {

	private static final long serialVersionUID = 1L;

	private final String itemKey;
	private final String operationKey;

	public ItemClickEvent(Object source, String itemKey, String operationKey) {
		super(source);
		this.itemKey = itemKey;
		this.operationKey = operationKey;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getOperationKey() {
		return operationKey;
	}
}
