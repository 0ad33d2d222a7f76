// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One row of a data set; values are read by position or by field name.
 */
public interface Row {

    int size();

    Object get(int index);

    Object get(String name);

    String getString(int index);

    String getString(String name);

    Integer getInteger(int index);

    Integer getInteger(String name);

    Long getLong(int index);

    Long getLong(String name);

    Boolean getBoolean(int index);

    Boolean getBoolean(String name);

    Double getDouble(int index);

    Double getDouble(String name);

    BigDecimal getBigDecimal(int index);

    BigDecimal getBigDecimal(String name);

    Date getDate(int index);

    Date getDate(String name);

    Timestamp getTimestamp(int index);

    Timestamp getTimestamp(String name);
}
