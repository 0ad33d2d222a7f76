// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.dataset;

import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.env.Environment;

/**
 * A data set over a list of rows held in memory. When it was derived from another data set, closing it
 * closes that one too.
 */
public class ListDataSet extends AbstractDataSet {

    private final RowMeta rowMeta;
    private final List<Row> rows;
    private final DataSet source;

    public ListDataSet(String name, Environment env, RowMeta rowMeta, List<Row> rows) {
        this(name, env, rowMeta, rows, null);
    }

    public ListDataSet(String name, Environment env, RowMeta rowMeta, List<Row> rows, DataSet source) {
        super(name, env);
        this.rowMeta = rowMeta;
        this.rows = rows;
        this.source = source;
    }

    @Override
    protected RowMeta createTargetRowMeta() {
        return rowMeta;
    }

    @Override
    protected InnerRowIterator createIterator() {
        Iterator<Row> it = rows.iterator();
        return new InnerRowIterator() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Row next() {
                return it.next();
            }
        };
    }

    @Override
    public void realClose() {
        if (source != null) {
            source.close();
        }
    }
}
