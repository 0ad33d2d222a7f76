/*
 * Reads and writes fields of platform DynamicObjects, copies them, lists an entity's property
 * names and tidies number values sent to the UI. The algoKey-based accessors get a property
 * descriptor from getPropertyType, which looks it up through EpbsThreadCache by the caller's
 * algoKey, the object's type and the property name. They then use the descriptor's fast getter or
 * setter, and fall back to plain get or set by name when no descriptor is found. getBaseId builds
 * on getProperty to turn a reference field into its id.
 */
package kd.epm.epbs.common.util;

import java.math.BigDecimal;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.cache.EpbsThreadCache;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;

public class DynUtils {
    private static final WatchLogger log = EpbsLogFactory.getWatchLogInstance(true,DynUtils.class);

    /**
     * One instance is reused for every ORM-style copy.
     */
    private static final CloneUtils ormUtils = new CloneUtils(true, true);

    /**
     * Suffix getBaseId adds to a reference field name, so "org" is read as "org.id".
     */
    public static final String FILED_ID=".id";

    /**
     * 复制一个动态对象, 只复制字段值
     * @param entry
     * @return
     */
    public static DynamicObject copyDynamicObject(DynamicObject entry, boolean isOrmCopy) {
        if (isOrmCopy) {
            return (DynamicObject) ormUtils.clone(entry);
        }

        // The non-ORM path creates a new object of the same entity name and sets each entry of the
        // type's field map on it directly. The cast requires the source's type to be a
        // BasedataEntityType, otherwise a ClassCastException is thrown.
        DynamicObject copy = BusinessDataServiceHelper.newDynamicObject(entry.getDynamicObjectType().getName());
        for (String field : ((BasedataEntityType) entry.getDynamicObjectType()).getFields().keySet()) {
            copy.set(field, entry.get(field));
        }
        return copy;
    }

    /**
     * 获取属性, 不强制类型转换
     *
     * @param dy
     * @param id
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> T getProperty(DynamicObject dy, String id) {
        return getProperty(dy, id, null);
    }

    /**
     * 获取属性, 值为空时返回默认值
     *
     * @param dy
     * @param id
     * @param defaultValue
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> T getProperty(DynamicObject dy, String id, Object defaultValue) {
        Object value = dy.get(id);
        // The casts to T are unchecked, so a value of the wrong type fails only where the caller
        // assigns the result.
        return value == null ? (T) defaultValue : (T) value;
    }



    /**
     * Returns the id of a reference field. If the value is a Long it is returned as is; if it is a
     * DynamicObject, its "id" is returned; otherwise the value at key + ".id" is read. Each path
     * gives 0L when no value is found.
     */
    public static Long getBaseId(String algoKey, DynamicObject dim, String key) {
        Object propertyValue = DynUtils.getProperty(algoKey, dim, key, null);
        if (propertyValue instanceof DynamicObject) {
            return getProperty(algoKey, (DynamicObject) propertyValue, "id", 0L);
        } else if (propertyValue instanceof Long) {
            return (Long) propertyValue;
        }
        return getProperty(algoKey, dim, key.concat(FILED_ID), 0L);
    }

    public static <T> T getProperty(String algoKey, DynamicObject dy, String id, Object defaultValue) {
        Object value = null;
        try {
            IDataEntityProperty dataEntityProperty = getPropertyType(algoKey, dy, id);
            if (dataEntityProperty == null) {
                value = dy.get(id);
            } else {
                value = dataEntityProperty.getValueFast(dy);
            }
        } catch (Throwable t) {
            log.error("error_getProperty_" + id, t);
            value = defaultValue;
        }
        // A null value, whether stored or set by the catch, is also replaced by defaultValue.
        return value == null ? (T) defaultValue : (T) value;
    }


    public static void setProperty(String algoKey, DynamicObject dy, String propertyName, Object value) {
        // Unlike getProperty, failures here are not caught and reach the caller.
        IDataEntityProperty dp = getPropertyType(algoKey, dy, propertyName);
        if (dp == null) {
            dy.set(propertyName, value);
        } else {
            dp.setValueFast(dy, value);
        }
    }

    public static IDataEntityProperty getPropertyType(String algoKey, DynamicObject dy, String propertyName) {
        // The supplier reads the descriptor from the object's data entity type by name. A null
        // result makes getProperty and setProperty fall back to access by name.
        return EpbsThreadCache.get(algoKey, dy.getDynamicObjectType(), propertyName, () -> (IDataEntityProperty) dy.getDataEntityType().getProperties().get(propertyName));
    }

    public static IDataEntityProperty getPropertyType(String entityName, String propertyName) {
        // Uses an empty algoKey and the entity name as the type part of the cache key. The
        // supplier needs a new object of the entity, created through getDynamicObjectType.
        return EpbsThreadCache.get("", entityName, propertyName, ()->{
                return (IDataEntityProperty) getDynamicObjectType(entityName).getProperties().get(propertyName);});
    }

    /**
     * 获取单据类型
     * @param entityName
     * @return
     */
    public static DynamicObjectType getDynamicObjectType(String entityName) {
        // Obtains the type by creating a throwaway object of the entity.
        return BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType();
    }

    public static Set<String> getDynamicTypeProperties(String entityName) {
        DynamicObjectType type = BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType();
        // Keeps properties with a non-empty alias, drops collection (entry) properties and drops
        // primary-key properties whose isRefId is true, then returns the names that remain.
        return type.getProperties().stream()
                .filter(p -> !kd.bos.util.StringUtils.isEmpty(p.getAlias()) && !(p instanceof DynamicCollectionProperty)
                        && (!(p instanceof PKFieldProp) || !((PKFieldProp) p).isRefId())).map(IMetadata::getName)
                .collect(Collectors.toSet());
    }

    /**
     * 格式化名值返回值末尾多的0
     * @param packageDataEvent
     */
    public static void formatNumber(PackageDataEvent packageDataEvent, boolean noPerm) {
        // Expects the format value to be an array whose element 1 is a BigDecimal and whose
        // element 0 is the display text; a value that is not an array is left unchanged.
        Object formatValue = packageDataEvent.getFormatValue();
        if (formatValue instanceof Object[]) {
            Object[] obj = (Object[]) formatValue;
            // A zero number clears the text. With noPerm, non-zero text is replaced by "***"
            // instead of being trimmed.
            if (BigDecimal.ZERO.compareTo((BigDecimal) obj[1]) == 0){
                obj[0] = null;
            }else if (obj[0] instanceof String) {
                if (noPerm) {
                    obj[0] = "***";
                    return;
                }
                String temp = (String) obj[0];
                if (temp.contains(".")) {
                    // Removes trailing zeros and a dot left bare by them: "12.500" becomes "12.5"
                    // and "10.0" becomes "10". The contains check keeps integers such as "100"
                    // from losing their zeros.
                    temp = temp.replaceFirst("[\\.]{0,1}[0]+$", "");
                    ((Object[]) formatValue)[0] = temp;
                }
            }
        }
    }

    public static void formatNumber(PackageDataEvent packageDataEvent) {
        formatNumber(packageDataEvent,false);
    }
}
