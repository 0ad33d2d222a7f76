// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.filter;

/**
 * A column of the common filter area.
 */
public class CommonFilterColumn extends FilterColumn {
}
