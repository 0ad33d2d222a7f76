// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.metadata;

/**
 * The kinds of OLAP metadata a metadata command acts on: a cube, a dimension of a cube, a member
 * of a dimension.
 */
public enum MetadataTypes {
    Cube,
    Dimension,
    Member
}
