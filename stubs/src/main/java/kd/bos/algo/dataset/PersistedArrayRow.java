// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.dataset;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * A row holding its values in an array, in the order of its row meta. Getters convert the stored value
 * to the asked type; a name not in the row meta throws.
 */
public class PersistedArrayRow implements Row {

    private final RowMeta rowMeta;
    private final Object[] values;

    public PersistedArrayRow(RowMeta rowMeta, Object[] values) {
        if (rowMeta == null) {
            throw AlgoException.create("Argument rowMeta is null");
        }
        Object[] data = values == null ? new Object[0] : values;
        if (data.length > rowMeta.getFieldCount()) {
            throw AlgoException.create("Row has %s values but only %s fields.", data.length, rowMeta.getFieldCount());
        }
        this.rowMeta = rowMeta;
        this.values = data.length == rowMeta.getFieldCount() ? data : Arrays.copyOf(data, rowMeta.getFieldCount());
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /**
     * A copy of the values, in field order.
     */
    public Object[] values() {
        return values.clone();
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public Object get(String name) {
        return values[rowMeta.getFieldIndex(name)];
    }

    @Override
    public String getString(int index) {
        return (String) DataType.StringType.convertValue(get(index));
    }

    @Override
    public String getString(String name) {
        return (String) DataType.StringType.convertValue(get(name));
    }

    @Override
    public Integer getInteger(int index) {
        return (Integer) DataType.IntegerType.convertValue(get(index));
    }

    @Override
    public Integer getInteger(String name) {
        return (Integer) DataType.IntegerType.convertValue(get(name));
    }

    @Override
    public Long getLong(int index) {
        return (Long) DataType.LongType.convertValue(get(index));
    }

    @Override
    public Long getLong(String name) {
        return (Long) DataType.LongType.convertValue(get(name));
    }

    @Override
    public Boolean getBoolean(int index) {
        return (Boolean) DataType.BooleanType.convertValue(get(index));
    }

    @Override
    public Boolean getBoolean(String name) {
        return (Boolean) DataType.BooleanType.convertValue(get(name));
    }

    @Override
    public Double getDouble(int index) {
        return (Double) DataType.DoubleType.convertValue(get(index));
    }

    @Override
    public Double getDouble(String name) {
        return (Double) DataType.DoubleType.convertValue(get(name));
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        return (BigDecimal) DataType.BigDecimalType.convertValue(get(index));
    }

    @Override
    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) DataType.BigDecimalType.convertValue(get(name));
    }

    @Override
    public Date getDate(int index) {
        return (Date) DataType.DateType.convertValue(get(index));
    }

    @Override
    public Date getDate(String name) {
        return (Date) DataType.DateType.convertValue(get(name));
    }

    @Override
    public Timestamp getTimestamp(int index) {
        return (Timestamp) DataType.TimestampType.convertValue(get(index));
    }

    @Override
    public Timestamp getTimestamp(String name) {
        return (Timestamp) DataType.TimestampType.convertValue(get(name));
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
