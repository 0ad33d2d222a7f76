// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.dataset;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public final class RowFactory {

    private RowFactory() {
    }

    /**
     * Makes a row of the given values as they are (no conversion). With copy true the row keeps its own copy
     * of the array; otherwise it keeps the array handed in.
     */
    public static Row createRow(RowMeta rowMeta, Object[] values, boolean copy) {
        return new PersistedArrayRow(rowMeta, copy && values != null ? values.clone() : values);
    }
}
