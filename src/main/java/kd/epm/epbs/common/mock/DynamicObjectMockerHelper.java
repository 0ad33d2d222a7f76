/*
 * Converts platform entity objects (DynamicObject) to and from JSON, maps and DataSets, mostly to
 * build test data from JSON files. For output, updateEntityData rebuilds each object through
 * DynamicObjectMocker into a slimmer copy before SerializationUtils serializes it. In that copy,
 * base data is cut to a few fields and entries are optional. For input, JSON is parsed into maps,
 * and addDynamicObject walks each map: nested maps become child objects, lists become entry
 * collections, and date-like strings become Date values. loadByJsonFile reads a classpath JSON
 * file whose top-level keys are data ids, and the create methods pick nodes out of it.
 * createAndSaveDynamicObject builds real entities from metadata and saves them per entity number,
 * and deleteDynamicObject takes its returned map to remove them again.
 */
package kd.epm.epbs.common.mock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.UserProp;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description 动态实体数据构造器
 */
public class DynamicObjectMockerHelper {
    /**
     * SimpleDateFormat is not thread-safe, so both shared formats are only used inside
     * synchronized blocks in str2Date and str2DateTime. Date strings must match yyyy-MM-dd, and
     * date-time strings must match yyyy-MM-dd HH:mm:ss.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final String BOS_CHECK_THREAD_CONTEXT = "bos.checkThreadContext";
    /**
     * These are audit fields. On the root entity they are written out as null instead of being
     * copied, and on nested or entry entities they are left out entirely.
     */
    private static final List<String> NULL_FIELD_LIST = Arrays.asList("creator","createtime","modifier","modifytime", "auditor", "auditdate");

    // 不处理的属性黑名单
    private static final List<String> BLACK_FIELD_LIST = Arrays.asList("billhead_lk","masterid");

    /**
     * 单据对象转JSON
     *
     * @param entityData 单据对象
     * @return 转换后的JSON
     */
    public static String dynamicObjectToJson(DynamicObject entityData) {
        // Serializes one object with no property filter and with entries included.
        return dynamicObjectToJson(entityData, Collections.emptyList(), Boolean.TRUE);
    }


    /**
     * 单据对象转JSON
     *
     * @param entityDatas 单据对象数组
     * @return 转换后的JSON集合
     */
    public static String dynamicObjectToJson(DynamicObject[] entityDatas) {
        List<DynamicObject> entitys = new ArrayList<>(entityDatas.length);
        for (DynamicObject entityData : entityDatas) {
            // Each element is slimmed as a root with entries included, so its audit fields appear
            // as null; the whole list is then serialized in one call.
            entitys.add(updateEntityData(entityData, Boolean.TRUE, true, false));
        }
        return SerializationUtils.toJsonString(entitys, Boolean.FALSE);
    }

    /**
     * 单据对象转JSON
     *
     * @param entityDatas 单据对象集合
     * @return 转换后的JSON集合
     */
    public static String dynamicObjectToJson(DynamicObjectCollection entityDatas) {
        List<DynamicObject> entitys = new ArrayList<>(entityDatas.size());
        for (DynamicObject entityData : entityDatas) {
            entitys.add(updateEntityData(entityData, Boolean.TRUE, true, false));
        }
        return SerializationUtils.toJsonString(entitys, Boolean.FALSE);
    }

    /**
     * 构造对应json格式，一些不兼容格式的字段进行处理
     *
     * @param entityData 单据对象
     * @param selectProps 需要保留的属性，为空时保留全部
     * @param includeEntry 是否处理分录
     * @return 转换后的JSON
     */
    public static String dynamicObjectToJson(DynamicObject entityData, List<String> selectProps, boolean includeEntry) {
        // Slims the object first and then serializes it. The filter below works on the serialized
        // form, so only top-level keys are dropped and nested objects keep all their fields.
        // Example: selectProps ["id","number"] applied to {"id":1,"number":"A","org":{...}} gives
        // {"id":1,"number":"A"}.
        entityData = updateEntityData(entityData, includeEntry, true,false);
        String json = SerializationUtils.toJsonString(entityData, Boolean.FALSE);
        if (selectProps != null && !selectProps.isEmpty()) {
            // Parses the JSON back into a Map because the filter needs keys. The key list is
            // copied first so that removing keys does not disturb iteration over keySet.
            Map<String, Object> map = SerializationUtils.fromJsonString(json, Map.class);
            List<String> keySet = new ArrayList<>(map.keySet());
            for (String key : keySet) {
                if (!selectProps.contains(key)) {
                    map.remove(key);
                }
            }
            return SerializationUtils.toJsonString(map);
        }
        return json;
    }

    /**
     * 对属性进行处理，构造便于序列化的精简实体：
     * 跳过黑名单和动态多语言属性，多语言文本取当前语言值，
     * 币别、组织、用户等基础资料只保留部分属性
     */
    private static DynamicObject updateEntityData(DynamicObject entityData, boolean includeEntry, boolean isRootEntity, boolean isEntryProp) {
        // Builds a new object through DynamicObjectMocker under the same entity name, and reads
        // entityData without setting anything on it.
        IDataEntityType entityType = entityData.getDataEntityType();
        DataEntityPropertyCollection properties = entityType.getProperties();
        DynamicObjectMocker mocker = new DynamicObjectMocker(entityType.getName());
        List<String> noFillFields = new ArrayList<>(1);
        for (IDataEntityProperty property : properties) {
            String name = property.getName();
            Object data = entityData.get(name);
            // Blacklisted names and DynamicLocaleProperty values are skipped before any other
            // test, so they never reach the output at any depth.
            if (BLACK_FIELD_LIST.contains(name) || property instanceof DynamicLocaleProperty) {
                // 黑名单和动态多语言属性
                continue;
            }
            // For nested entities, audit fields fail this test and are skipped. For the root they
            // pass and are set to null by the branch below.
            if (isRootEntity || !NULL_FIELD_LIST.contains(name)) {
                // 子实体属性不需要进行解析审计和创建信息
                if (name.endsWith("_id") || name.endsWith("_tag")) {
                    // _id、_tag 字段稍后单独处理
                    noFillFields.add(name);
                    continue;
                }
                // Null values and root audit fields become explicit nulls. Branch order matters:
                // CurrencyProp, OrgProp and UserProp are tested before the general BasedataProp. A
                // currency reference is cut to id, number, amtprecision, priceprecision and sign,
                // while org and user references keep only their id. Multilingual text is replaced
                // by the single string from getLocaleValue.
                if (data == null || NULL_FIELD_LIST.contains(name)) {
                    mocker.add(name, null);
                } else if (property instanceof MuliLangTextProp) {
                    // 多语言文本取当前语言值
                    mocker.add(name, ((OrmLocaleValue) data).getLocaleValue());
                } else if (property instanceof CurrencyProp) {
                    // 币别清理数据，只保留id、number、精度和符号
                    mocker.add(name, getCurrencyData((DynamicObject) data));
                } else if (property instanceof OrgProp) {
                    // 组织清理数据
                    mocker.add(name, getOrgData((DynamicObject) data));
                } else if (property instanceof UserProp) {
                    // 用户清理数据
                    mocker.add(name, getOrgData((DynamicObject) data));
                } else if (property instanceof BasedataProp) {
                    // 基础资料
                    if (isEntryProp) {
                        // 分录的基础资料只保留id
                        mocker.add(name, getOrgData((DynamicObject) data));
                    } else {
                        // Other base data outside entries is slimmed recursively as a non-root
                        // entity, so its own audit fields are omitted. Inside entry rows, the
                        // branch above keeps only the id.
                        mocker.add(name, updateEntityData((DynamicObject) data, includeEntry, false,isEntryProp));
                    }
                } else if (property instanceof EntryProp) {
                    // With includeEntry false, the entry property is still present in the output
                    // but holds null.
                    if (!includeEntry) {
                        // 分录规则为不处理
                        mocker.add(name, null);
                        continue;
                    }
                    // If the entry value is not a DynamicObjectCollection, nothing is added, so
                    // the property is missing from the output rather than null.
                    if (data instanceof DynamicObjectCollection) {
                        DynamicObjectCollection entryData = new DynamicObjectCollection();
                        DynamicObjectCollection entrys = (DynamicObjectCollection) data;
                        for (DynamicObject entry : entrys) {
                            // Entry rows are slimmed as non-root with isEntryProp true. As a
                            // result, base data inside them keeps only its id and their audit
                            // fields are dropped.
                            entryData.add(updateEntityData(entry, includeEntry, false, true));
                        }
                        mocker.add(name, entryData);
                    }
                } else {
                    // Plain values such as text, numbers, dates and ids are copied as they are.
                    mocker.add(name, data);
                }
            }
        }

        // 补充没有对应基础资料属性的 _id 字段
        noFillFields.forEach(noFillName -> {
            // A deferred _id field is copied only when no property has the same name without the
            // suffix, because otherwise that property already holds the reference. Example: org_id
            // is dropped when an org property exists, while parent_id with no parent property is
            // kept with its raw value.
            if (noFillName.endsWith("_id")) {
                String substring = noFillName.substring(0, noFillName.length() - 3);
                if (!(properties.stream().anyMatch(e -> e.getName().equals(substring)))) {
                    mocker.add(noFillName, entityData.get(noFillName));
                }
            }
        });
        return mocker.getObject();
    }

    /**
     * Keeps only the id, and the mocker gets no entity name. It is used for org and user
     * references and for base data inside entry rows.
     */
    private static DynamicObject getOrgData(DynamicObject data) {
        DynamicObjectMocker mocker = new DynamicObjectMocker();
        mocker.add("id", data.get("id"));
        return mocker.getObject();
    }

    /**
     * Keeps five currency fields under the entity name bd_currency and drops every other field.
     */
    private static DynamicObject getCurrencyData(DynamicObject currency) {
        DynamicObjectMocker currencyMocker = new DynamicObjectMocker("bd_currency");
        currencyMocker.add("id", currency.get("id"));
        currencyMocker.add("number", currency.get("number"));
        currencyMocker.add("amtprecision", currency.get("amtprecision"));
        currencyMocker.add("priceprecision", currency.get("priceprecision"));
        currencyMocker.add("sign", currency.get("sign"));
        return currencyMocker.getObject();
    }

    /**
     * Parses the JSON as a single object map, so the text must be a JSON object rather than an
     * array.
     */
    public static DynamicObject jsonToDynamicObject(String entiyName, String json, boolean includeEntry) {
        Map<String, Object> map = SerializationUtils.fromJsonString(json, Map.class);
        return map2DynamicObject(entiyName, map, includeEntry);
    }

    public static DynamicObject jsonToDynamicObject(String entiyName, String json) {
        return jsonToDynamicObject(entiyName, json, Boolean.TRUE);
    }



    /**
     * Treats jsons as a JSON array of objects. List values are dropped because this overload
     * passes includeEntry false.
     */
    public static DynamicObjectCollection jsonToDynamicObjectCollection(String entiyName, String jsons) {
        DynamicObjectMocker objectMocker = getDynamicObjectMocker(jsons, entiyName, false);
        return objectMocker.getCollection();
    }

    public static DynamicObjectCollection jsonToDynamicObjectCollection(String entiyName, String jsons, boolean includeEntry) {
        DynamicObjectMocker objectMocker = getDynamicObjectMocker(jsons, entiyName, includeEntry);
        return objectMocker.getCollection();
    }

    public static DataSet jsonToDataSet(String jsons) {
        List<Map<String, Object>> items = SerializationUtils.fromJsonStringToList(jsons, Map.class);
        return mapToDataSet(items);
    }

    public static DataSet jsonToDataSet(String jsons, Map<String, DataType> fieldTypeMap) {
        List<Map<String, Object>> items = SerializationUtils.fromJsonStringToList(jsons, Map.class);
        // Column types are inferred from the first object only, so an empty array makes
        // items.get(0) throw. Types in fieldTypeMap then override the inferred ones by name, but
        // they cannot add columns that the first object lacks.
        List<Field> fields = getFields(items.get(0));
        // 设置字段类型
        if(fieldTypeMap != null){
            fields.forEach(field -> {
                DataType dataType = fieldTypeMap.get(field.getName());
                // 统一类型
                if(dataType != null) {
                    field.setDataType(dataType);
                }
            });
        }
        return mapToDataSet(items, fields);
    }

    /**
     * Before each element is filled, the mocker returned by insert replaces the current one. The
     * last mocker is the one handed back to the caller.
     */
    public static DynamicObjectMocker getDynamicObjectMocker(String jsons, String entiyName, boolean includeEntry) {
        List<Map<String, Object>> items = SerializationUtils.fromJsonStringToList(jsons, Map.class);
        DynamicObjectMocker objectMocker = new DynamicObjectMocker(entiyName);
        for(Map<String, Object> item : items){
            objectMocker = objectMocker.insert();
            addDynamicObject(objectMocker, item, includeEntry);
        }
        return objectMocker;
    }

    /**
     * entiyName may be null, as it is for entry rows and for createDynamicObject(Map).
     */
    public static DynamicObject map2DynamicObject(String entiyName, Map<String, Object> map, boolean includeEntry) {
        DynamicObjectMocker objectMocker = new DynamicObjectMocker(entiyName);
        addDynamicObject(objectMocker, map, includeEntry);
        return objectMocker.getObject();
    }

    private static void addDynamicObject(DynamicObjectMocker objectMocker, Map<String, Object> map, boolean includeEntry) {
        for(Map.Entry<String, Object> entry : map.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            // LocaleString values are tested first and stored unchanged.
            if(value instanceof LocaleString){
                objectMocker.add(key, value);
            } else if(value instanceof Map){
                // A nested map becomes a child object named after its key, and key_id is also set
                // from the map's id. Example: {"org":{"id":1}} gives org as an object plus org_id
                // = 1.
                objectMocker.add(key, map2DynamicObject(key, (Map<String, Object>) value, includeEntry));
                objectMocker.add(key+"_id", ((Map) value).get("id"));
            } else if(value instanceof List){
                // Lists become entry collections only when includeEntry is true; otherwise the key
                // is left out.
                if(includeEntry){
                    DynamicObjectCollection entryColls = new DynamicObjectCollection();
                    List<Map<String, Object>> entrys = (List<Map<String, Object>>)value;
                    for(Map<String, Object> objectMap : entrys){
                        entryColls.add(map2DynamicObject(null, objectMap, includeEntry));
                    }
                    objectMocker.add(key, entryColls);
                }
            } else if (key.endsWith("date") && value instanceof String){
                // Dates are recognized by key suffix only. A string under a key ending in date is
                // parsed as yyyy-MM-dd, and one ending in time as yyyy-MM-dd HH:mm:ss. A blank
                // string becomes null, and a string that does not parse is stored unchanged.
                objectMocker.add(key, str2Date((String) value));
            } else if (key.endsWith("time") && value instanceof String){
                objectMocker.add(key, str2DateTime((String) value));
            } else {
                objectMocker.add(key, value);
            }
        }
    }

    /**
     * Builds an object that holds only an id and has no entity name, for use as a bare reference.
     */
    public static DynamicObject createDynamicObject(Long id){
        DynamicObjectMocker mocker = new DynamicObjectMocker();
        mocker.add("id", id);
        return mocker.getObject();
    }

    public static DynamicObject createDynamicObject(String id){
        DynamicObjectMocker mocker = new DynamicObjectMocker();
        mocker.add("id", id);
        return mocker.getObject();
    }

    /**
     * List values in the map are discarded because includeEntry is false.
     */
    public static DynamicObject createDynamicObject(Map<String, Object> map){
        return map2DynamicObject(null, map, false);
    }


    /**
     * Each listed property is added as null so the object has those keys. When props is empty,
     * nothing is added.
     */
    public static DynamicObject createEmptyDynamicObject(String entityNumber, String... props) {
        DynamicObjectMocker mocker = new DynamicObjectMocker(entityNumber);
        for(String prop : props){
            mocker.add(prop, null);
        }
        return mocker.getObject();
    }


    public static DataSet mapToDataSet(List<Map<String, Object>> items) {
        // Columns are inferred from the first map only, so an empty list throws at items.get(0).
        return mapToDataSet(items, getFields(items.get(0)));
    }

    public static DataSet mapToDataSet(List<Map<String, Object>> items, List<Field> fields) {
        List<List<Object>> datas = new ArrayList<>(10);
        for (Map item : items) {
            List<Object> values = new ArrayList<>(fields.size());
            for (Field field : fields) {
                String fieldName = field.getName();
                // Values are read by field name. A key missing from a later row gives null, and
                // keys not in the field list are dropped. Date handling here matches
                // addDynamicObject.
                Object value = item.get(fieldName);
                if (fieldName.endsWith("date") && value instanceof String) {
                    value = str2Date((String) value);
                } else if (fieldName.endsWith("time") && value instanceof String) {
                    value = str2DateTime((String) value);
                }
                values.add(value);
            }
            datas.add(values);
        }

        // Column order follows fields, and each row array above was built in that same order.
        RowMeta rowMeta = new RowMeta(fields.toArray(new Field[0]));
        // Appending the current time makes the Algo name differ from call to call.
        Algo algo = Algo.create("mapToDataSet" + System.currentTimeMillis());
        DataSetBuilder dsBuilder = algo.createDataSetBuilder(rowMeta);
        for (List<Object> data : datas) {
            dsBuilder.append(data.toArray());
        }
        return dsBuilder.build();
    }

    private static List<Field> getFields(Map<String,Object> item) {
        // 获取数据类型
        List<Field> fields = new ArrayList<>(item.size());
        Field field;
        for(Map.Entry<String, Object> entry : item.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();
            // Types come from the runtime class of each value. Timestamp is tested before Date
            // because Timestamp is a subclass of Date. A null value, or any other type such as a
            // nested map or list, skips the key, so that column is missing from the DataSet.
            if (value instanceof Long) {
                field = new Field(key, DataType.LongType, true);
            } else if (value instanceof Integer) {
                field = new Field(key, DataType.IntegerType, true);
            } else if (value instanceof String) {
                field = new Field(key, DataType.StringType, true);
            } else if (value instanceof Boolean) {
                field = new Field(key, DataType.BooleanType, true);
            } else if (value instanceof Timestamp) {
                field = new Field(key, DataType.TimestampType, true);
            } else if (value instanceof Date) {
                field = new Field(key, DataType.DateType, true);
            } else if (value instanceof Double) {
                field = new Field(key, DataType.DoubleType, true);
            } else if (value instanceof BigDecimal) {
                field = new Field(key, DataType.BigDecimalType, true);
            } else {
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    public static String datasetToJson(DataSet dataSet) {
        // Reading rows advances the cursor, so the loop runs on a copy and the argument's own
        // cursor does not move.
        dataSet = dataSet.copy();
        List<Map<String,Object>> datas = new ArrayList<>(10);
        String[] fieldNames = dataSet.getRowMeta().getFieldNames();
        Map<String, Object> map;
        while (dataSet.hasNext()){
            // Each row becomes one map keyed by every field name. The map is a HashMap, so key
            // order in the JSON follows the hash map rather than the column order.
            map = new HashMap<>(10);
            Row next = dataSet.next();
            for (String fieldName: fieldNames) {
                map.put(fieldName, next.get(fieldName));
            }
            datas.add(map);
        }
        return SerializationUtils.toJsonString(datas);
    }


    private static Object str2Date(String value) {
        // Blank input gives null. A parse failure returns the original string instead of throwing,
        // so callers may get back either a Date or a String.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.parse(value);
            }
        } catch (Exception e) {
            return value;
        }
    }

    private static Object str2DateTime(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            synchronized (DATETIME_FORMAT) {
                return DATETIME_FORMAT.parse(value);
            }
        } catch (Exception e) {
            return value;
        }
    }

    // 从json文件中加载数据，将之转为map处理
    public static Map<String,Object> loadByJsonFile(String filePath) {
        // Resolves filePath as a classpath resource through the context class loader, not as a
        // file-system path.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream inputStream = loader.getResourceAsStream(filePath);){
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));){
                String line;
                //读取json文本，跳过以 // 开头的注释行
                while ((line = reader.readLine()) != null) {
                    // Lines whose first non-space characters are // are dropped as comments. The
                    // remaining lines are joined without line breaks before parsing, so a //
                    // comment written after JSON on the same line is not removed.
                    if (!line.trim().startsWith("//")) {
                        builder.append(line);
                    }
                }
                return SerializationUtils.fromJsonString(builder.toString(), Map.class);
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked, with the original exception as the cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // 从json文件中加载数据，并将目标数据节点转为object
    public static Object loadByJsonFile(String filePath, String dataId) {
        Map<String, Object> jsonMap = loadByJsonFile(filePath);
        return jsonMap.get(dataId);
    }

    // 从json文件中加载指定节点的数据，转为DynamicObject数组
    public static DynamicObject[] createDynamicObjectsByJsonFile(String filePath, String entityName, Collection<String> dataIds) {
        Map<String, Object> jsonMap = loadByJsonFile(filePath);
        // A null or empty file map returns null rather than an empty array.
        // createDynamicCollectionByJsonFile turns that null into an empty collection.
        if (jsonMap == null || jsonMap.size() == 0) {
            return null;
        }
        List<DynamicObject> results =  new ArrayList<>(10);
        for (String dataId : dataIds) {
            // Each id's node is cast to an object map. Results keep the order of dataIds, and
            // entries are included.
            Object jsonStr = jsonMap.get(dataId);
            results.add(map2DynamicObject(entityName, (Map<String, Object>) jsonStr, Boolean.TRUE));
        }
        return results.toArray(new DynamicObject[0]);

    }

    // 从json文件中加载指定节点的数据，转为DynamicObjectCollection
    public static DynamicObjectCollection createDynamicCollectionByJsonFile(String filePath, String entityName, Collection<String> dataIds) {
        DynamicObject[] dynamicObjectsByJsonFile = createDynamicObjectsByJsonFile(filePath, entityName, dataIds);
        DynamicObjectCollection result = new DynamicObjectCollection();
        // A null or empty array gives an empty collection.
        if (ArrayUtils.isNotEmpty(dynamicObjectsByJsonFile)) {
            result.addAll(Arrays.stream(dynamicObjectsByJsonFile).collect(Collectors.toList()));
        }
        return result;
    }

    // 从json文件中获取指定dataId节点的数据，转为实体DynamicObject
    public static DynamicObject createDynamicObjectByJsonFile(String filePath, String entityName, String dataId) {
        Object jsonStr = loadByJsonFile(filePath, dataId);
        // Returns null when the id is absent from the file.
        if (jsonStr == null) {
            return null;
        }
        return map2DynamicObject(entityName, (Map<String, Object>) jsonStr, Boolean.TRUE);
    }


    /**
     * Does the same as createDynamicObjectByJsonFile but on a map that is already loaded, so no
     * file is read.
     */
    public static DynamicObject createDynamicObjectByJsonMap(Map<String,Object> jsonMap, String entityName, String dataId){

        Object jsonStr = jsonMap.get(dataId);
        if (jsonStr == null) {
            return null;
        }
        return map2DynamicObject(entityName, (Map<String, Object>) jsonStr, Boolean.TRUE);
    }

    // 从json文件中获取指定dataId节点的数据，转为实体集合DynamicObjectCollection
    public static DynamicObjectCollection createDynamicCollectionByJsonFile(String filePath, String entityName, String dataId) {
        Object jsonStr = loadByJsonFile(filePath, dataId);
        if (jsonStr == null) {
            return null;
        }
        // The node is serialized back to JSON so it can go through the list parser. It must be an
        // array of objects, and entries inside it are dropped because includeEntry is false.
        return DynamicObjectMockerHelper.jsonToDynamicObjectCollection(entityName, SerializationUtils.toJsonString(jsonStr));
    }

    public static DynamicObjectCollection createDynamicCollectionByJsonMap(Map<String,Object> jsonMap, String entityName, String dataId) {
        Object jsonStr = jsonMap.get(dataId);
        if (jsonStr == null) {
            return null;
        }
        return DynamicObjectMockerHelper.jsonToDynamicObjectCollection(entityName, SerializationUtils.toJsonString(jsonStr));
    }


    // 从json文件中获取指定dataId节点的数据，转为DataSet
    public static DataSet createDataSetByJsonFile(String filePath, String dataId) {
        Object jsonStr = loadByJsonFile(filePath, dataId);
        if (jsonStr == null) {
            return null;
        }
        // The node must be an array of objects, and columns are inferred from its first element.
        return DynamicObjectMockerHelper.jsonToDataSet(SerializationUtils.toJsonString(jsonStr));
    }
    // 从json中获取指定dataId节点的数据，转为DataSet
    public static DataSet createDataSetByJsonMap(Map<String,Object>jsonMap, String dataId) {
        Object jsonStr = jsonMap.get(dataId);
        if (jsonStr == null) {
            return null;
        }
        return DynamicObjectMockerHelper.jsonToDataSet(SerializationUtils.toJsonString(jsonStr));
    }

    public static Map<String, List<DynamicObject>> createAndSaveDynamicObject(String entityName, Map<String, Object> jsonMap, Collection<String> dataIds,
                                                                          Set<String> excludeEntityNames) {
        // Ids that have no node in jsonMap are skipped without error.
        List<Map<String, Object>> billDataMaps = new ArrayList<>(dataIds.size());
        Map<String, Object> billDataMap;
        for (String dataId : dataIds) {
            billDataMap = (Map<String, Object>) jsonMap.get(dataId);
            if (billDataMap != null) {
                billDataMaps.add(billDataMap);
            }
        }
        return createAndSaveDynamicObject(entityName, billDataMaps, excludeEntityNames);
    }

    public static Map<String, List<DynamicObject>> createAndSaveDynamicObject(String entityName, List<Map<String,Object>> billDataMaps, Set<String> excludeEntityNames) {
        // When excludeEntityNames is null, users, orgs and currencies are built but not saved, and
        // they keep the ids from the JSON.
        if (excludeEntityNames == null) {
            excludeEntityNames = new HashSet<>(Arrays.asList("bos_user", "bos_org", "bd_currency"));
        }
        //实体数据
        Map<String, List<DynamicObject>> entityDataMap = new LinkedHashMap<>();
        //已构造的实体，按主键缓存
        Map<Long, DynamicObject> baseDataIdMap = new HashMap<>(10);

        for (Map<String, Object> billDataMap : billDataMaps) {
            newDynamicObject(entityName, null, billDataMap, entityDataMap, baseDataIdMap, excludeEntityNames);
        }

        //排除的实体类型不保存
        excludeEntityNames.forEach(entityDataMap::remove);

        List<String> entityNumbers = new ArrayList<>(entityDataMap.keySet());
        //倒序保存，基础资料先于引用它的单据
        Collections.reverse(entityNumbers);
        for (String entityNumber : entityNumbers) {
            List<DynamicObject> baseDatas = entityDataMap.get(entityNumber);
            // Each entity number is saved in its own new transaction. On failure, that transaction
            // is marked for rollback and the exception propagates, while entity numbers already
            // saved stay committed.
            try(TXHandle tx = TX.requiresNew()){
                try {
                    SaveServiceHelper.save(baseDatas.toArray(new DynamicObject[0]));
                } catch (Exception e) {
                    tx.markRollback();
                    throw e;
                }
            }
        }
        return entityDataMap;
    }

    /**
     * Takes the map returned by createAndSaveDynamicObject; a null or empty map does nothing.
     */
    public static void deleteDynamicObject(Map<String, List<DynamicObject>> entityDataMap) {
        if (entityDataMap == null || entityDataMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<DynamicObject>> entry : entityDataMap.entrySet()) {
            // Deletes each entity number's rows by their primary key values, each in its own new
            // transaction that is rolled back on failure.
            QFilter filter = new QFilter("id", "in", entry.getValue().stream().map(DataEntityBase::getPkValue).collect(Collectors.toList()));
            try(TXHandle tx = TX.requiresNew()){
                try {
                    DeleteServiceHelper.delete(entry.getKey(), filter.toArray());
                } catch (Exception e) {
                    tx.markRollback();
                    throw e;
                }
            }
        }
    }


    /**
     * With entryObj null, a new entity is created and registered under entityName in baseDataMaps;
     * otherwise the given entry row is filled in place. For entry rows entityName is still the
     * parent's name, so the exclusion check at the end uses the parent's name. Here entityDataMap
     * is the JSON map of one object, not the result map.
     */
    private static DynamicObject newDynamicObject(String entityName, DynamicObject entryObj, Map<String, Object> entityDataMap,
                                                  Map<String, List<DynamicObject>> baseDataMaps, Map<Long, DynamicObject> baseDataIdMap,Set<String> excludeEntityNames) {
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityName);
        Map<String, IDataEntityProperty> propertyMap = entityType.getAllFields();
        //实体属性 是否是实体
        Map<String, EntityType> entityTypeMap = entityType.getAllEntities();

        DynamicObject bill;
        if (entryObj == null) {
            bill = BusinessDataServiceHelper.newDynamicObject(entityName, true, null);
            List<DynamicObject> billDatas = baseDataMaps.computeIfAbsent(entityName, d -> new ArrayList<>());
            billDatas.add(bill);
        } else {
            bill = entryObj;
        }
        // 主键
        String pkProp = bill.getDynamicObjectType().getPrimaryKey().getName();
        // Null values are skipped, leaving whatever the object already holds for that property.
        for (Map.Entry<String, Object> billData : entityDataMap.entrySet()) {
            String propName = billData.getKey();
            Object value = billData.getValue();
            if(value == null){
                continue;
            }

            // The primary key is set from the JSON first so that it can key the cache below, even
            // though it may be cleared at the end.
            if(pkProp.equals(propName)){
                bill.set(propName,value);
                continue;
            }
            IDataEntityProperty property = propertyMap.get(propName);
            //不是字段时按子实体处理
            if(property == null){
                // A name that is not a field is looked up as a child entity. Only list values for
                // known child entities are filled; anything else is ignored.
                EntityType entryType = entityTypeMap.get(propName);
                if (entryType != null && value instanceof List) {
                    //分录
                    DynamicObjectCollection entrys = bill.getDynamicObjectCollection(propName);
                    List<Map<String, Object>> entryItems = (List<Map<String, Object>>) value;
                    for (Map<String, Object> entryItem : entryItems) {
                        DynamicObject entry = entrys.addNew();
                        // Entry rows recurse with the parent's entityName and the row object, and
                        // they share the same caches.
                        newDynamicObject(entityName, entry, entryItem, baseDataMaps, baseDataIdMap,excludeEntityNames);
                    }
                    bill.set(propName, entrys);
                }
                continue;
            }

            // Each multi-select base data row must hold its object under fbasedataid. Each one is
            // built as a new entity of the base type and is not looked up in the cache.
            if(property instanceof MulBasedataProp){
                List<Map<String,Object>> items = (List<Map<String, Object>>) value;
                String baseEntity = ((MulBasedataProp) property).getBaseEntityId();
                DynamicObjectCollection mulBaseDatas = bill.getDynamicObjectCollection(propName);
                for (Map<String, Object> item : items) {
                    DynamicObject entry = mulBaseDatas.addNew();
                    // 统一由fbasedataid
                    Map<String,Object> dataMap = (Map<String, Object>) item.get("fbasedataid");
                    DynamicObject baseData = newDynamicObject(baseEntity, null, dataMap, baseDataMaps, baseDataIdMap, excludeEntityNames);
                    entry.set("fbasedataid",baseData);
                }
                bill.set(propName, mulBaseDatas);
            } else if(property instanceof BasedataProp && value instanceof Map){
                String baseEntity = ((BasedataProp) property).getBaseEntityId();

                //bos_org 等基础资料本身作为属性的构造
                Map<String,Object> dataMap = (Map<String, Object>) value;
                // The nested map must contain an id. An object already built for that id is
                // reused; otherwise a new one is created for the base entity.
                DynamicObject baseData = baseDataIdMap.get(Long.valueOf(dataMap.get("id").toString()));
                value = baseData == null ? newDynamicObject(baseEntity, null, dataMap, baseDataMaps, baseDataIdMap,excludeEntityNames) : baseData;
            } else if (property instanceof DateProp && value instanceof String) {
                // Date strings are parsed with KDDateUtils here, not with the shared formats
                // above.
                value = KDDateUtils.parseDate(value.toString());
            } else if (property instanceof DateTimeProp && value instanceof String){
                value = KDDateUtils.parseDateTime(value.toString());
            }

            bill.set(propName, value);
        }
        // The cache is keyed by the id from the JSON before that id is cleared. Entry rows also
        // pass through here, so their ids go into the same cache.
        baseDataIdMap.put(bill.getLong(pkProp),bill);
        // Only entities outside excludeEntityNames have their primary key cleared. Excluded ones,
        // such as the default user, org and currency, keep the id from the JSON.
        if(!excludeEntityNames.contains(entityName)){
            //清空主键
            bill.set(pkProp, null);
        }
        return bill;
    }
}
