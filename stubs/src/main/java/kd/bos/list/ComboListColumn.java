// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

/**
 * A list column showing a combo field.
 */
public class ComboListColumn extends ListColumn {
}
