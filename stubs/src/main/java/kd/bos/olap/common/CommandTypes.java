// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.common;

/**
 * What a metadata command does to its metadata.
 */
public enum CommandTypes {
    create,
    drop
}
