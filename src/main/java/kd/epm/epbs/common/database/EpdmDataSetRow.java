/*
 * Holds one result row as an Object array whose positions match its RowMeta fields. Name-based
 * getters find the position through RowMeta and return null for an unknown name, and the typed
 * getters convert the raw value through the D helpers.
 */
package kd.epm.epbs.common.database;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.epm.epbs.common.util.D;

/**
 * 数据库表数据源
 *
 */
public class EpdmDataSetRow implements Row {

    //列信息
    private final RowMeta rowMeta;

    //数据
    private final Object[] data;

    //定义构造方法
    public EpdmDataSetRow(ResultSet rs, RowMeta rowMeta) throws SQLException {
        this.rowMeta = rowMeta;
        // Values are stored by position, so data[i] belongs to field i of rowMeta as EpdmDataSet
        // built it from the same columns.
        this.data = DbQueryUtils.getRowObjects(rs);
    }

    //定义getRowMeta方法
    public RowMeta getRowMeta() {
        return rowMeta;
    }


    //定义getData方法
    public Object[] getData() {
        return data;
    }

    //定义getColumnIndex方法
    public int getColumnIndex(String name) {
        // With no metadata every name resolves to position 0, so a by-name getter then reads the
        // first column.
        if (null == rowMeta) {
            return 0;
        }
        // Callers treat a negative index as an unknown name and return null instead of indexing
        // the array.
        return rowMeta.getFieldIndex(name, false);
    }


    //定义size方法
    public int size() {
        return rowMeta.getFieldCount();
    }

    //定义get方法
    public Object get(int index) {
        return data[index];
    }

    //定义get方法
    public Object get(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return data[columnIndex];
        }
        return null;
    }

    //定义getString方法
    public String getString(int index) {
        return D.s(data[index]);
    }

    //定义getString方法
    public String getString(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getString(columnIndex);
        }
        return null;
    }

    //定义getInteger方法
    public Integer getInteger(int index) {
        return D.i(data[index]);
    }

    //定义getInteger方法
    public Integer getInteger(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getInteger(columnIndex);
        }
        return null;
    }

    //定义getLong方法
    public Long getLong(int index) {
        return D.l(data[index]);
    }

    //定义getLong方法
    public Long getLong(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getLong(columnIndex);
        }
        return null;
    }

    //定义getBoolean方法
    public Boolean getBoolean(int index) {
        return D.x(data[index]);
    }

    //定义getBoolean方法
    public Boolean getBoolean(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getBoolean(columnIndex);
        }
        return null;
    }

    //定义getDouble方法
    public Double getDouble(int index) {
        return D.d(data[index]);
    }

    //定义getDouble方法
    public Double getDouble(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getDouble(columnIndex);
        }
        return null;
    }

    //定义getBigDecimal方法
    public BigDecimal getBigDecimal(int index) {
        return D.n(data[index]);
    }

    //定义getBigDecimal方法
    public BigDecimal getBigDecimal(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getBigDecimal(columnIndex);
        }
        return null;
    }

    //定义getDate方法
    public Date getDate(int index) {
        // Unlike the other getters this is a plain cast: java.sql.Date and Timestamp values pass
        // because both extend java.util.Date, while any other non-null type throws
        // ClassCastException.
        return (Date) data[index];
    }

    //定义getDate方法
    public Date getDate(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getDate(columnIndex);
        }
        return null;
    }

    //定义getTimestamp方法
    public Timestamp getTimestamp(int index) {
        return D.t(data[index]);
    }

    //定义getTimestamp方法
    public Timestamp getTimestamp(String name) {
        int columnIndex = getColumnIndex(name);
        if (columnIndex >= 0) {
            return getTimestamp(columnIndex);
        }
        return null;
    }

}
