// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control.events;

/**
 * Told when text is entered in a search box.
 */
public interface SearchEnterListener {

	void search(SearchEnterEvent event);
}
