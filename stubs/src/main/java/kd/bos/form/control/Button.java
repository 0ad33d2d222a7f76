// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

/**
 * A button.
 */
public class Button extends Control {
}
