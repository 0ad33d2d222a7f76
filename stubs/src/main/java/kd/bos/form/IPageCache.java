// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

/**
 * String values kept for one page between requests.
 */
public interface IPageCache {

	String getPageId();

	String get(String key);

	void put(String key, String value);

	void remove(String key);

	/**
	 * Makes the values put so far visible to other views of the same page.
	 */
	void saveChanges();
}
