// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

/**
 * Collects rows for a data set: append one row's values in field order, then build.
 */
public interface DataSetBuilder {

    DataSetBuilder append(Object[] values);

    DataSet build();
}
