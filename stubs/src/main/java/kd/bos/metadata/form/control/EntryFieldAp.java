// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.form.control;

/**
 * The control of a field shown in an entry grid.
 */
public class EntryFieldAp extends FieldAp {

    private static final long serialVersionUID = 1L;
}
