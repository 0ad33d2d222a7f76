// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.dataset;

import java.util.Iterator;

import kd.bos.algo.Row;

/**
 * The source of an AbstractDataSet's rows.
 */
public interface InnerRowIterator extends Iterator<Row> {
}
