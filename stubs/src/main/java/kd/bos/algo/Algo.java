// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.dataset.ListDataSet;
import kd.bos.algo.dataset.RowFactory;
import kd.bos.algo.env.Environment;

/**
 * The entry to in-memory data sets. The object create gives is also the data sets' Environment.
 */
public abstract class Algo {

    public static Algo create(String name) {
        return new AlgoEnvironment(name);
    }

    public abstract DataSetBuilder createDataSetBuilder(RowMeta rowMeta);

    private static final class AlgoEnvironment extends Algo implements Environment {

        private final String name;

        AlgoEnvironment(String name) {
            this.name = name;
        }

        @Override
        public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
            if (rowMeta == null) {
                throw AlgoException.create("Argument rowMeta is null");
            }
            return new Builder(name, this, rowMeta);
        }

        @Override
        public String toString() {
            return "Algo[" + name + "]";
        }
    }

    /**
     * Each appended value is converted to its field's data type; a value that does not convert throws.
     */
    private static final class Builder implements DataSetBuilder {

        private final String name;
        private final Environment env;
        private final RowMeta rowMeta;
        private final List<Row> rows = new ArrayList<>();

        Builder(String name, Environment env, RowMeta rowMeta) {
            this.name = name;
            this.env = env;
            this.rowMeta = rowMeta;
        }

        @Override
        public DataSetBuilder append(Object[] values) {
            int count = rowMeta.getFieldCount();
            int length = values == null ? 0 : values.length;
            if (length != count) {
                throw AlgoException.create("Row has %s values but the row meta has %s fields.", length, count);
            }
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++) {
                row[i] = DataType.convertValue(rowMeta.getField(i).getDataType(), values[i]);
            }
            rows.add(RowFactory.createRow(rowMeta, row, false));
            return this;
        }

        @Override
        public DataSet build() {
            return new ListDataSet(name, env, rowMeta, new ArrayList<>(rows));
        }
    }
}
