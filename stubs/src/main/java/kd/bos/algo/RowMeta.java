// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The fields of a data set's rows, looked up by position or by name or alias (ignoring case).
 */
public class RowMeta {

    private final Field[] fields;
    private final Map<String, Integer> indexes;

    public RowMeta(Field[] fields) {
        this.fields = fields == null ? new Field[0] : fields.clone();
        this.indexes = new HashMap<>(this.fields.length * 2);
        for (int i = 0; i < this.fields.length; i++) {
            indexes.putIfAbsent(key(this.fields[i].getName()), i);
        }
        for (int i = 0; i < this.fields.length; i++) {
            if (this.fields[i].getAlias() != null) {
                indexes.putIfAbsent(key(this.fields[i].getAlias()), i);
            }
        }
    }

    private static String key(String name) {
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    public Field[] getFields() {
        return fields.clone();
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }

    public String getFieldName(int index) {
        return fields[index].getName();
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    public int getFieldIndex(String nameOrAlias) {
        return getFieldIndex(nameOrAlias, true);
    }

    /**
     * Gives -1 for an unknown name when throwException is false.
     */
    public int getFieldIndex(String nameOrAlias, boolean throwException) {
        if (nameOrAlias == null) {
            throw AlgoException.create("Argument field name is null");
        }
        Integer index = indexes.get(key(nameOrAlias));
        if (index != null) {
            return index;
        }
        if (throwException) {
            throw AlgoException.create("field %s not found.", nameOrAlias);
        }
        return -1;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(fields);
    }
}
