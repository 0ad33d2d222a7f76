// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field;

/**
 * The editor of a multi-select base data field.
 */
public class MulBasedataEdit extends BasedataEdit {
}
