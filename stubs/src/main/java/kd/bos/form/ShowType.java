// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

/**
 * Where a form is opened.
 */
public enum ShowType {
	Modal, NewTabPage, MainNewTabPage
}
