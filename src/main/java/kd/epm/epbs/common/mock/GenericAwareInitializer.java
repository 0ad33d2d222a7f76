/*
 * Fills an object graph with placeholder values by reflection, starting from initializeDefaults
 * and walking every non-static field, inherited ones included. Collection and map fields are
 * cleared and refilled with one entry built from their declared generic arguments, null enum
 * fields get the first constant, null fields of registered types get their supplier's value, and
 * other objects are built through a no-arg constructor and recursed into. A per-thread identity
 * set holds the objects on the current recursion path, which stops cycles. Failures are printed to
 * stderr and the field is set to null.
 */
package kd.epm.epbs.common.mock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.orm.util.ReflectionUtils;

public class GenericAwareInitializer {
    /**
     * Keyed by exact Class, so a lookup only hits the very type registered; registerDefault adds
     * to or replaces entries here for all later calls.
     */
    private static final Map<Class<?>, Supplier<?>> DEFAULT_SUPPLIERS = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELD_CACHE = new ConcurrentHashMap<>();
    /**
     * Identity-based, so two distinct but equal objects are tracked separately; each thread has
     * its own path.
     */
    private static final ThreadLocal<Set<Object>> VISITED_OBJECTS = ThreadLocal.withInitial(() ->
            Collections.newSetFromMap(new IdentityHashMap<>()));

    static {
        DEFAULT_SUPPLIERS.put(int.class, () -> 0);
        DEFAULT_SUPPLIERS.put(Integer.class, () -> 0);
        DEFAULT_SUPPLIERS.put(long.class, () -> 0L);
        DEFAULT_SUPPLIERS.put(Long.class, () -> 0L);
        DEFAULT_SUPPLIERS.put(double.class, () -> 0.0);
        DEFAULT_SUPPLIERS.put(Double.class, () -> 0.0);
        DEFAULT_SUPPLIERS.put(boolean.class, () -> false);
        DEFAULT_SUPPLIERS.put(Boolean.class, () -> false);
        DEFAULT_SUPPLIERS.put(String.class, () -> "");
        DEFAULT_SUPPLIERS.put(BigDecimal.class, () -> BigDecimal.ZERO);
        DEFAULT_SUPPLIERS.put(List.class, ArrayList::new);
        DEFAULT_SUPPLIERS.put(Set.class, HashSet::new);
        DEFAULT_SUPPLIERS.put(Map.class, HashMap::new);
    }

    /**
     * The target is removed again after its fields are done, so the set holds only the current
     * path: a cycle stops here, but one instance reached twice along separate branches is
     * initialized twice.
     */
    public static void initializeDefaults(Object target) {
        if (target == null) return;

        Set<Object> visited = VISITED_OBJECTS.get();
        if (visited.contains(target)) return;

        visited.add(target);
        for (Field field : getAllFields(target.getClass())) {
            handleFieldSafely(target, field);
        }
        visited.remove(target);
    }

    private static void handleFieldSafely(Object target, Field field) {
        try {
            ReflectionUtils.makeAccessible(field);
            Object currentValue = field.get(target);
            Class<?> fieldType = field.getType();

            // Collections and maps are tested before the supplier branch, so they are cleared and
            // refilled even when already non-null, while registered types such as String keep any
            // non-null value.
            if (Collection.class.isAssignableFrom(fieldType)) {
                handleCollectionField(target, field, currentValue);
            } else if (Map.class.isAssignableFrom(fieldType)) {
                handleMapField(target, field, currentValue);
            }  else if (fieldType.isEnum()) {
                handleEnumField(target, field, currentValue);
            } else if (currentValue == null && DEFAULT_SUPPLIERS.containsKey(fieldType)) {
                field.set(target, DEFAULT_SUPPLIERS.get(fieldType).get());
            } else if (!fieldType.isPrimitive() && !DEFAULT_SUPPLIERS.containsKey(fieldType)) {
                handleObjectField(target, field, currentValue);
            }
        } catch (Exception e) {
            handleFieldFailure(target, field, e);
        }
    }




    // ====================== 核心处理逻辑 ======================
    private static void handleEnumField(Object target, Field field, Object currentValue) throws Exception {
        if (currentValue != null) return;  // 已有值不覆盖

        Class<?> enumClass = field.getType();
        Object[] enumConstants = enumClass.getEnumConstants();

        // Ends with a printed message and leaves the field null.
        if (enumConstants == null || enumConstants.length == 0) {
            System.err.println("⛔ Useless enumeration:" + enumClass.getName());
            return;
        }

        // 默认取第一个枚举值
        Object firstEnumValue = enumConstants[0];
        field.set(target, firstEnumValue);
    }
    private static void handleCollectionField(Object target, Field field, Object currentValue) throws Exception {
        // 初始化集合对象
        if (currentValue == null) {
            currentValue = createCollectionInstance(field.getType());
            field.set(target, currentValue);
        }

        Collection<Object> collection = (Collection<Object>) currentValue;

        // 清空原有元素
        collection.clear();

        // 获取泛型类型
        Class<?> elementType = getGenericType(field, 0);
        // Raw types, wildcards and type variables give null, leaving the collection empty.
        if (elementType == null) {
            return;
        }

        // 创建带初始值的元素
        Object element = createElementForGenericType(elementType);
        if (element != null) {
            collection.add(element);

            // 递归初始化新添加的元素
            initializeDefaults(element);
        }
    }

    private static void handleMapField(Object target, Field field, Object currentValue) throws Exception {
        // 初始化Map对象
        if (currentValue == null) {
            // Interface types get a HashMap from the supplier table; concrete types use their
            // no-arg constructor.
            currentValue = field.getType().isInterface() ? DEFAULT_SUPPLIERS.get(Map.class).get() : safeCreateInstance(field.getType());
            field.set(target, currentValue);
        }

        Map<Object, Object> map = (Map<Object, Object>) currentValue;

        // 清空原有条目
        map.clear();

        // 获取泛型类型
        Class<?> keyType = getGenericType(field, 0);
        Class<?> valueType = getGenericType(field, 1);

        // 创建键值对
        Object key = keyType != null ? createElementForGenericType(keyType) : "default_key";
        Object value = valueType != null ? createElementForGenericType(valueType) : null;

        if (key != null && value != null) {
            map.put(key, value);

            // 递归初始化新添加的值
            initializeDefaults(value);
        }
    }

    private static void handleObjectField(Object target, Field field, Object currentValue) throws Exception {
        if (currentValue == null) {
            // Example: a Node with a null Node field inside a Node being initialized stays null,
            // which stops an endless chain of new nodes. The match is on the exact runtime class,
            // so subclasses are not caught.
            if (isOnPath(field.getType())) return;
            currentValue = safeCreateInstance(field.getType());
            field.set(target, currentValue);
        }
        initializeDefaults(currentValue);
    }

    // ====================== 泛型创建支持 ======================
    private static Object createElementForGenericType(Class<?> elementType) {
        try {
            // 处理基本类型和注册过的默认值
            if (elementType.isPrimitive() || DEFAULT_SUPPLIERS.containsKey(elementType)) {
                // A primitive with no entry, such as char, gets null from the map, so the call
                // throws and the catch returns null.
                return DEFAULT_SUPPLIERS.get(elementType).get();
            }

            // 创建自定义对象
            if (isOnPath(elementType)) return null;
            // A failed construction gives null, which initializeDefaults ignores, so null is
            // returned.
            Object instance = safeCreateInstance(elementType);
            initializeDefaults(instance); // 递归初始化子字段
            return instance;
        } catch (Exception e) {
            System.err.println("⛔ Failed to create: " + elementType.getName());
            return null;
        }
    }

    private static boolean isOnPath(Class<?> type) {
        // Linear scan of the current path, comparing runtime classes.
        for (Object o : VISITED_OBJECTS.get()) {
            if (o.getClass() == type) return true;
        }
        return false;
    }

    private static Collection<Object> createCollectionInstance(Class<?> collectionType) {
        // 根据实际类型选择实现
        if (!collectionType.isInterface() && !Modifier.isAbstract(collectionType.getModifiers())) {
            return (Collection<Object>) safeCreateInstance(collectionType);
        }
        if (collectionType.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        } else if (collectionType.isAssignableFrom(HashSet.class)) {
            return new HashSet<>();
        } else if (collectionType.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<>();
        } else if (collectionType.isAssignableFrom(LinkedList.class)) {
            return new LinkedList<>();
        }
        return new ArrayList<>(); // 默认实现
    }

    // ====================== 泛型解析工具 ======================
    private static Class<?> getGenericType(Field field, int index) {
        try {
            Type genericType = field.getGenericType();
            if (!(genericType instanceof ParameterizedType)) return null;

            Type[] typeArgs = ((ParameterizedType) genericType).getActualTypeArguments();
            // Example: List<Foo> gives Foo for index 0, but List<? extends Foo> or an index past
            // the arguments gives null.
            if (typeArgs.length <= index || !(typeArgs[index] instanceof Class)) {
                return null;
            }
            return (Class<?>) typeArgs[index];
        } catch (Exception e) {
            System.err.println("🔍 Generic resolution failed: " + field.getName());
            return null;
        }
    }

    // ====================== 实例创建方法 ======================
    public static Object safeCreateInstance(Class<?> clazz) {
        try {
            // Needs an accessible no-arg constructor; a private one or a non-static inner class
            // fails here and yields null.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            System.err.println("⛔ Instance creation failed: " + clazz.getName());
            return null;
        }
    }

    // ====================== 字段缓存机制 ======================
    private static List<Field> getAllFields(Class<?> clazz) {
        // Cached per runtime class. Superclass fields are included; static fields are not.
        return FIELD_CACHE.computeIfAbsent(clazz, k -> {
            // Subclass fields come first, then each superclass up the chain. The list is shared by
            // all callers through the cache.
            List<Field> fields = new ArrayList<>();
            Class<?> current = clazz;
            while (current != null) {
                Arrays.stream(current.getDeclaredFields()).filter(f -> !Modifier.isStatic(f.getModifiers())).forEach(fields::add);
                current = current.getSuperclass();
            }
            return fields;
        });
    }

    private static void handleFieldFailure(Object target, Field field, Exception e) {
        try {
            // Primitive fields reject null, which lands in the catch and prints the second
            // message.
            field.set(target, null);
            System.err.println("⚠️ Field init failed: " + field.getName());
        } catch (Exception ex) {
            System.err.println("❗ Cannot set null for: " + field.getName());
        }
    }

    // ====================== 扩展接口 ======================
    public static void registerDefault(Class<?> type, Supplier<?> supplier) {
        // Registering a type also keeps its non-null fields out of the recursive object branch in
        // handleFieldSafely.
        DEFAULT_SUPPLIERS.put(type, supplier);
    }
}
