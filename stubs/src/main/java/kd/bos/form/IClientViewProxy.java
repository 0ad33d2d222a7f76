// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

/**
 * Collects the actions sent to the client of a view.
 */
public interface IClientViewProxy {

	void addAction(String actionName, Object param);
}
