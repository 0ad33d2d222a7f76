// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.io.Serializable;

/**
 * A column of a row meta: name, alias (the name when none is given), data type and whether it may hold null.
 */
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String alias;
    private DataType dataType;
    private final boolean nullable;

    public Field(String name, DataType dataType) {
        this(name, name, dataType, true);
    }

    public Field(String name, DataType dataType, boolean nullable) {
        this(name, name, dataType, nullable);
    }

    public Field(String name, String alias, DataType dataType, boolean nullable) {
        this.name = name;
        this.alias = alias;
        this.dataType = dataType;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return name + ":" + (dataType == null ? null : dataType.getName()) + (nullable ? "" : " not null");
    }
}
