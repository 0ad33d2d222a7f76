// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.form.event;

/**
 * A click on an item (button) of a job's progress bar.
 */
public class ItemClickEventArgs {

	private final String itemKey;

	public ItemClickEventArgs(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemKey() {
		return itemKey;
	}
}
