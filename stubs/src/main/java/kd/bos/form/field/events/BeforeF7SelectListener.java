// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field.events;

/**
 * Told before the F7 list of a base data field opens.
 */
public interface BeforeF7SelectListener {

	void beforeF7Select(BeforeF7SelectEvent event);
}
