/*
 * Creates DynamicObjects, copies data between them, saves or updates them in batches and builds
 * display names for properties. copy walks the target's properties and takes each value from the
 * source property with the same or mapped name. It clears the target's primary key and rebuilds
 * entry collections through copyEntryEntity, which calls copy again for each row. save and update
 * split their input with getBatchObjects into chunks of DEFAULT_DYNAMIC_OBJECT_SIZE and pass each
 * non-empty chunk to SaveServiceHelper. clearEntityCache drops the ORM caches kept for an entity's
 * data type.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.bos.service.business.datamodel.DynamicFormModelProxy;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.jetbrains.annotations.NotNull;

public class DynamicObjectUtils {

    public static final Log log = LogFactory.getLog(DynamicObjectUtils.class);

    /**
     * Number of objects per SaveServiceHelper call in save and update.
     */
    private static final int DEFAULT_DYNAMIC_OBJECT_SIZE = 5000;

    public static void clearEntityCache(@NotNull String entityNumber) {
        // The entity number must resolve to metadata; both caches tied to that data type are then
        // removed.
        IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        DataEntityCacheManager cacheManager = new DataEntityCacheManager(dataEntityType);
        // 删除 IDataEntityType 缓存
        cacheManager.removeByDt();
        // 删除 FilterDataEntityType 缓存
        cacheManager.removeByFilterDt();
    }



    /**
     * 根据单据标识创建动态对象
     *
     * @return
     */
    public static DynamicObject newDynamicObject(String entityName) {
        // Goes through a form model proxy with a newly generated string id and an empty parameter
        // map, and returns the model's new data. The MainEntityType overload, by contrast,
        // constructs the object directly.
        DynamicFormModelProxy dynamicFormModelProxy =
                new DynamicFormModelProxy(entityName, GlobalIdUtil.genStringId(), new LinkedHashMap<>(16));

        return (DynamicObject)dynamicFormModelProxy.createNewData();
    }

    /**
     * 根据实体类型创建动态对象
     *
     * @param mainEntityType
     */
    public static DynamicObject newDynamicObject(MainEntityType mainEntityType) {
        return new DynamicObject(mainEntityType);
    }


    /**
     * copy
     *
     * @param fromObj
     * @param toObj
     */
    public static void copy(DynamicObject fromObj, DynamicObject toObj) {
        copy(fromObj, toObj, null, null);
    }

    /**
     * copy
     *
     * @param fromObj
     * @param toObj
     */
    public static void copy(DynamicObject fromObj, DynamicObject toObj, Set<String> ignoreKeys) {
        copy(fromObj, toObj, ignoreKeys, null);
    }

    /**
     * Replaces the contents of the target's entry collection. It is cleared, then each source row
     * is copied into a new object of the target's row type, using the same ignoreKeys and
     * transKeyMap. Nested rows therefore also get their primary key cleared. If the target has no
     * collection under toProName, nothing is copied and null is returned.
     */
    private static DynamicObjectCollection copyEntryEntity(Object value, DynamicObject toObj, String toProName,
                                                           Set<String> ignoreKeys, Map<String, String> transKeyMap) {
        DynamicObjectCollection formEntity = (DynamicObjectCollection) value;
        DynamicObjectCollection toEntity = toObj.getDynamicObjectCollection(toProName);

        if (toEntity != null) {
            toEntity.clear();
            DynamicObjectType entityType = toEntity.getDynamicObjectType();
            for (DynamicObject baseEntry : formEntity) {
                DynamicObject newEntry = new DynamicObject(entityType);
                copy(baseEntry, newEntry, ignoreKeys, transKeyMap);
                toEntity.add(newEntry);
            }
        }
        return toEntity;
    }

    /**
     * copy 数据  以toObj为主表, 支持 EntryType, 主键置空
     *
     * @param fromObj
     * @param toObj
     */
    public static void copy(DynamicObject fromObj, DynamicObject toObj, Set<String> ignoreKeys,
                            Map<String, String> transKeyMap) {
        // A null object, or a type with no properties on either side, makes the copy a no-op.
        if (fromObj == null || toObj == null) {
            return;
        }

        DataEntityPropertyCollection fromPros = fromObj.getDataEntityType().getProperties();
        if (fromPros == null || fromPros.isEmpty()) {
            return;
        }

        DataEntityPropertyCollection toPros = toObj.getDataEntityType().getProperties();
        if (toPros == null || toPros.isEmpty()) {
            return;
        }

        // These name sets let the loop check that both the source name and the target name exist
        // before it reads or writes.
        HashSet<String> fromPsSet = new HashSet<>(fromPros.size());
        for (IDataEntityProperty pro : fromPros) {
            fromPsSet.add(pro.getName());
        }

        HashSet<String> toPsSet = new HashSet<>(fromPros.size());
        for (IDataEntityProperty pro : toPros) {
            toPsSet.add(pro.getName());
        }

        // Holds the target's primary key name, or an empty string when the type has none, so that
        // no property matches it.
        ISimpleProperty primaryKeyObj = toObj.getDataEntityType().getPrimaryKey();
        String primaryKey = "";
        if (primaryKeyObj != null) {
            primaryKey = primaryKeyObj.getName();
        }

        if (transKeyMap == null) {
            transKeyMap = new HashMap<>(0);
        }
        Map<String, String> fromKeyMap = new HashMap<>(transKeyMap.size());
        // Inverts the map to target name -> source name, because the loop is driven by target
        // properties.
        transKeyMap.forEach((from, to) -> fromKeyMap.put(to, from));

        // Iterates the target's properties. A transKeyMap entry sends the source value under that
        // name into the mapped target property, e.g. {"a"->"b"} copies source "a" into target "b",
        // so the source name is looked up by the target's name. Mapped names skip the ignoreKeys
        // check.
        for (IDataEntityProperty pro : toPros) {
            String toProName = pro.getName();
            String fromProName = toProName;
            // 转换
            String customKey = fromKeyMap.get(toProName);
            if (kd.bos.dataentity.utils.StringUtils.isNotBlank(customKey)) {
                fromProName = customKey;
            } else if (ignoreKeys != null && ignoreKeys.contains(toProName)) {
                continue;
            }
            if (fromPsSet.contains(fromProName) && toPsSet.contains(toProName)) {
                // When the name exists on both sides, the target's primary key is set to null
                // instead of copied, so the copy takes no id from the source.
                if (toProName.equals(primaryKey)) {
                    toObj.set(toProName, null);
                    continue;
                }
                Object value = fromObj.get(fromProName);
                // Entry collections are not shared: they are rebuilt row by row, and the rebuilt
                // collection is set back on the target.
                if (value instanceof DynamicObjectCollection) {
                    // copy entryEntity
                    DynamicObjectCollection toEntity = copyEntryEntity(value, toObj, toProName, ignoreKeys, transKeyMap);
                    toObj.set(toProName, toEntity);
                    continue;
                }
                toObj.set(toProName, value);
            }
        }
    }


    /**
     * 对数据进行批量保存
     *
     * @param objects
     */
    public static void save(List<DynamicObject> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }


        // For example, 12000 objects at the default size give three chunks of 5000, 5000 and 2000,
        // saved in that order.
        List<DynamicObject>[] batchObjects = getBatchObjects(objects, DEFAULT_DYNAMIC_OBJECT_SIZE);
        for (List<DynamicObject> batchObject : batchObjects) {
            if (batchObject != null && !batchObject.isEmpty()) {
                SaveServiceHelper.save(batchObject.toArray(new DynamicObject[0]));
            }
        }
    }


    /**
     * 对数据进行批量更新
     *
     * @param objects
     */
    public static void update(List<DynamicObject> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }


        // Same batching as save, but each chunk goes to SaveServiceHelper.update.
        List<DynamicObject>[] batchObjects = getBatchObjects(objects, DEFAULT_DYNAMIC_OBJECT_SIZE);
        for (List<DynamicObject> batchObject : batchObjects) {
            if (batchObject != null && !batchObject.isEmpty()) {
                SaveServiceHelper.update(batchObject.toArray(new DynamicObject[0]));
            }
        }
    }


    /**
     * 批量保存数据
     *
     * @param objects
     */
    public static void save(DynamicObject[] objects) {
        if (objects == null || objects.length == 0) {
            return;
        }

        DynamicObject[][] batchObjects = getBatchObjects(objects, DEFAULT_DYNAMIC_OBJECT_SIZE);
        // The array overload of getBatchObjects returns null rather than an empty array for empty
        // input.
        if (batchObjects != null) {
            for (DynamicObject[] _tmpSave : batchObjects) {
                if (_tmpSave != null && _tmpSave.length > 0) {
                    SaveServiceHelper.save(_tmpSave);
                }
            }
        }
    }

    /**
     * 获取分批对象
     *
     * @param objects
     * @param batchSize
     * @return
     */
    public static <T> List<T>[] getBatchObjects(List<T> objects, int batchSize) {
        if (objects == null || objects.isEmpty()) {
            // Null or empty input gives an empty array, unlike the array overload, which returns
            // null.
            return new List[0];
        }
        // Ceiling division, so batchSize must be positive. For example, 12 objects with batchSize
        // 5 give (11 / 5) + 1 = 3 batches, covering the ranges 0-5, 5-10 and 10-12.
        int count = (objects.size() - 1) / batchSize + 1;
        int fromIndex = 0;
        int toIndex = Math.min(batchSize, objects.size());
        List<T>[] batchObjects = new List[count];
        for (int index = 0; index < count; index++) {
            // subList returns views backed by objects, so the batches depend on the original list
            // rather than holding copies of it.
            batchObjects[index] = objects.subList(fromIndex, toIndex);
            fromIndex += batchSize;
            toIndex += batchSize;
            if (toIndex > objects.size()) {
                toIndex = objects.size();
            }
        }
        return batchObjects;
    }

    /**
     * 获取分批对象
     *
     * @param objects
     * @param batchSize
     * @return
     */
    public static DynamicObject[][] getBatchObjects(DynamicObject[] objects, int batchSize) {
        if (objects == null || objects.length == 0) {
            return null;
        }
        // Same ceiling division as the list overload. Here toIndex holds the length of the current
        // batch, not an end index.
        int count = (objects.length - 1) / batchSize + 1;
        int fromIndex = 0;
        int toIndex = Math.min(batchSize, objects.length);
        DynamicObject[][] batchObjects = new DynamicObject[count][0];
        for (int index = 0; index < count; index++) {
            // Each batch is a new array holding the same object references.
            DynamicObject[] _objects = new DynamicObject[toIndex];
            System.arraycopy(objects, fromIndex, _objects, 0, toIndex);
            batchObjects[index] = _objects;
            fromIndex += batchSize;
            // The next length is batchSize while a full batch remains, otherwise the remainder.
            // For 12 objects and batchSize 5, the lengths are 5, 5 and 2, copied from offsets 0, 5
            // and 10.
            toIndex = fromIndex + batchSize <= objects.length ? batchSize : objects.length - fromIndex;
        }
        return batchObjects;
    }

    /**
     * Builds a dotted path by prefixing the display name of each enclosing EntryType, outermost
     * first. A field "Amount" in subentry "Rows" of entry "Lines" yields "Lines.Rows.Amount". The
     * walk stops at the first parent that is not an entry, so the main entity's name is not
     * included.
     */
    public static String getDisplayName(IDataEntityProperty property) {
        StringBuilder sb = new StringBuilder(property.getDisplayName().toString());
        IDataEntityType parent = property.getParent();
        while (parent instanceof EntryType) {
            sb.insert(0, parent.getDisplayName() + ".");
            parent = parent.getParent();
        }
        return sb.toString();
    }

}
