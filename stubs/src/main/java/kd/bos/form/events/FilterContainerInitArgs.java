// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import kd.bos.form.control.events.FilterContainerInitEvent;

/**
 * Arguments of the filter container init event.
 */
public class FilterContainerInitArgs {

	private final FilterContainerInitEvent filterContainerInitEvent;

	public FilterContainerInitArgs(FilterContainerInitEvent filterContainerInitEvent) {
		this.filterContainerInitEvent = filterContainerInitEvent;
	}

	public FilterContainerInitEvent getFilterContainerInitEvent() {
		return filterContainerInitEvent;
	}
}
