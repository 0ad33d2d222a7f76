// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.metadata;

/**
 * Value types of OLAP measures and properties.
 */
public enum OlapDataTypes {
    string,
    int32,
    int64,
    bigDecimal
}
