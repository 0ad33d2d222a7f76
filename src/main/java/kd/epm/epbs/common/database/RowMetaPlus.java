/*
 * Serializable row metadata built from algo Field objects, with a map from lowercase field name
 * and alias to column index for lookups that ignore case. The constructor copies each field,
 * resolving its data type from the type's name, and rejects empty input or a missing alias. to and
 * form convert to and from the library's RowMeta.
 */
package kd.epm.epbs.common.database;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;

public class RowMetaPlus implements Serializable {
    private static final long serialVersionUID = -3482884151225986183L;
    private final Field[] fields;
    /**
     * Keys are lowercase names and aliases. When a name or alias repeats, the later field's index
     * overwrites the earlier one.
     */
    protected Map<String, Integer> indexes;

    /**
     * A null or empty array is rejected with DS_1004. Each field is copied with its type looked up
     * by name plus "Type"; for example, a type name "String" gives "StringType", which resolves to
     * DataType.StringType.
     */
    public RowMetaPlus(Field... fields) {
        if (null != fields && fields.length != 0) {
           this.fields = new Field[fields.length];
            indexes = new ConcurrentHashMap<>(fields.length);
            for (int i = 0; i < fields.length; i++) {
                this.fields[i] = new Field(fields[i].getName(), fields[i].getAlias(),
                        getDataTypeByName(fields[i].getDataType().getName() + "Type"),
                        true);
                indexes.put(fields[i].getName().toLowerCase(Locale.ROOT), i);
                // The alias is checked only after the name has been indexed, so a field without an
                // alias throws part-way through; the message gives its position.
                if(fields[i].getAlias() == null)
                        throw new EpbsDBException(DataEngineErrorCode.DS_1004, String.format("Field[%s] entities with empty Alias values are not permitted.",
                                i));
                indexes.put(fields[i].getAlias().toLowerCase(Locale.ROOT), i);
            }

        } else {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, "Field entities with empty values are not permitted.");
        }
    }

    public RowMeta to(){
        return new RowMeta(this.fields);
    }

    public static RowMetaPlus form(RowMeta rowMeta){
        return new RowMetaPlus(rowMeta.getFields());
    }

    /**
     * Matching ignores case. A null, empty or unrecognized name gives UnknownType instead of
     * failing.
     */
    public static DataType getDataTypeByName(String name) {
        if (StringUtils.isEmpty(name)) {
            return DataType.UnknownType;
        } else {
            name = name.toUpperCase(Locale.ROOT);
            switch (name){
                case "BOOLEANTYPE":
                    return DataType.BooleanType;
                case "STRINGTYPE":
                    return DataType.StringType;
                case "INTEGERTYPE":
                    return DataType.IntegerType;
                case "LONGTYPE":
                    return DataType.LongType;
                case "DOUBLETYPE":
                    return DataType.DoubleType;
                case "BIGDECIMALTYPE":
                    return DataType.BigDecimalType;
                case "DATETYPE":
                    return DataType.DateType;
                case "TIMESTAMPTYPE":
                    return DataType.TimestampType;
                case "NULLTYPE":
                    return DataType.NullType;
                case "ANYTYPE":
                    return DataType.AnyType;
                default:
                    return DataType.UnknownType;
            }
        }
    }

    public int getFieldCount() {
        return this.fields.length;
    }

    /**
     * Returns the array held by this object, so changes to its elements are seen by every later
     * lookup.
     */
    public Field[] getFields() {
        return this.fields;
    }

    public Field getField(int index) {
        return this.fields[index];
    }

    public Field getField(String nameOrAlias) {
        return this.getField(nameOrAlias, true);
    }

    /**
     * With throwException false, a missing field gives null instead of an exception.
     */
    public Field getField(String nameOrAlias, boolean throwException) {
        int index = this.getFieldIndex(nameOrAlias, throwException);
        return index > -1 ? this.fields[index] : null;
    }

    /**
     * Only this overload rejects a null argument; the two-argument form goes straight to
     * toLowerCase.
     */
    public int getFieldIndex(String nameOrAlias) {
        if (null == nameOrAlias) {
            throw AlgoException.create("Argument field name is null");
        }
        return this.getFieldIndex(nameOrAlias, true);
    }

    /**
     * Lookups ignore case because every key was stored in lowercase. A miss returns -1 or throws,
     * depending on throwException.
     */
    public int getFieldIndex(String nameOrAlias, boolean throwException) {
        int index = this.indexes.getOrDefault(nameOrAlias.toLowerCase(Locale.ROOT), -1);
        if (index == -1) {
            index = this.indexes.getOrDefault(nameOrAlias, -1);
            if (index != -1) {
                return index;
            } else if (throwException) {
                throw AlgoException.create("field %s not found.", nameOrAlias);
            } else {
                return -1;
            }
        } else {
            return index;
        }
    }

    public String getFieldName(int index) {
        return this.fields[index].getName();
    }

    public String getFieldAlias(int index) {
        return this.fields[index].getAlias();
    }

    public DataType getFieldDataType(int index) {
        return this.fields[index].getDataType();
    }
}
