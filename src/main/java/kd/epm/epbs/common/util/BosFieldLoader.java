/*
 * Maps BOS field type names to field instances. A lazily created singleton scans the commonfield
 * and businessfield packages once through ClassSearchUtil and indexes each class by its lowercased
 * simple name. getField then creates a fresh instance through the no-argument constructor for a
 * case-insensitive name.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.metadata.entity.commonfield.Field;

public class BosFieldLoader {

    private Map<String, String> namesmap;

    /**
     * Holder idiom: INSTANCE, and with it the package scan, is built on the first getInstance
     * call.
     */
    private static class BosFieldLoaderHolder {
        private final static BosFieldLoader INSTANCE = new BosFieldLoader();
    }

    public static BosFieldLoader getInstance() {
        return BosFieldLoaderHolder.INSTANCE;
    }

    private BosFieldLoader() {
        loadField();
    }

    private void loadField() {
        String bos_CommonField_Class_Path = "kd.bos.metadata.entity.commonfield";
        String bos_BusinessField_Class_Path = "kd.bos.metadata.entity.businessfield";
        List<String> classnames = ClassSearchUtil.getClazzName(bos_CommonField_Class_Path, true);
        classnames.addAll(ClassSearchUtil.getClazzName(bos_BusinessField_Class_Path, true));
        namesmap = new HashMap<>(classnames.size());
        for (String name : classnames) {
            String[] ss = name.split("\\.");
            String key = ss[ss.length - 1];
            // Business field classes are scanned second, so on a simple-name clash they replace
            // the common field entry; lookups for TextField or textfield hit the same key.
            namesmap.put(key.toLowerCase(Locale.ENGLISH), name);
        }
    }

    @SuppressWarnings("unchecked")
    public Field<?> getField(String fieldName) {
        String searchname = fieldName.toLowerCase(Locale.ENGLISH);
        String className = namesmap.get(searchname);
        if (className != null) {
            try {
                return (Field<?>) Class.forName(className).newInstance();
            } catch (Exception e) {
                // Unknown names and failed instantiation both end in a RuntimeException with the
                // same message.
                throw new RuntimeException(String.format("not support bos field type %s.", fieldName), e);
            }
        } else {
            throw new RuntimeException(String.format("not support bos field type %s.", fieldName));
        }
    }
}
