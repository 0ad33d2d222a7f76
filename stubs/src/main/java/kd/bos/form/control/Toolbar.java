// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import kd.bos.form.container.Container;

/**
 * A tool bar holding bar items.
 */
public class Toolbar extends Container {
}
