/*
 * Static helpers that build Mockito mocks of platform services for unit tests, plus reflection
 * helpers that read and write private fields. Most getters return a MockedStatic that stays
 * registered on the calling thread until the caller closes it, so each should be opened in
 * try-with-resources or closed in teardown; getParamSetMock returns a ParamSetMock that is closed
 * the same way. Each static mock answers by switching on the invoked method name. Unmatched
 * methods fall back to null, a default mock or the real method, depending on the helper. Every
 * mock from getIDMockHelper draws ids from one shared counter, and the thread-pool mocks run
 * submitted work inline on the caller's thread.
 */
package kd.epm.epbs.common.mock.biz;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.CacheLoader;
import kd.bos.cache.ThreadCache;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.id.IDRange;
import kd.bos.lang.Lang;
import kd.bos.log.api.ILogService;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.configuration.factory.PermItemFactory;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.mock.CacheFactoryMocker;
import kd.epm.epbs.common.thread.EpbsThreadPools;
import kd.epm.epbs.common.user.UserMemoryService;
import kd.epm.epbs.common.util.AppUtils;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.OperationLogUtil;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * mock 辅助类
 **/
public class EpbsCommonMockHelper {

    /**
     * Shared by every mock made by getIDMockHelper for the life of the JVM and seeded with the
     * millis at class initialisation, so ids keep increasing across calls; closing a mock does not
     * reset it.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis());

    /**
     * 向配置上下文添加属性
     * @param appNum
     * @param key
     * @param value
     */
    public static void addConfigurationContextProperties(String appNum, String key, String value){
        // CONFIG_CACHE is read reflectively, so it must be declared directly on the runtime class
        // of INSTANCE; its outer keys are app numbers.
        Map<String, Map<String, String>> configCache = EpbsCommonMockHelper.getFieldValue(ConfigurationContext.INSTANCE, "CONFIG_CACHE");
        Map<String, String> map = configCache.get(appNum);
        //新建映射，复制已有属性后放回缓存
        Map<String, String> tmp = new HashMap<>(16);
        if(MapUtils.isNotEmpty(map)){
            tmp.putAll(map);
        }
        // Putting the copy in before adding the key works because the cache holds this same map
        // reference. The previous map object for the app is left unmodified, and earlier keys
        // survive because they are copied: (a,k1,v1) then (a,k2,v2) leaves {k1=v1,k2=v2} under a.
        configCache.put(appNum, tmp);
        tmp.put(key, value);
    }

    /**
     * ResManager 的静态 mock
     * @return
     */
    public static MockedStatic<ResManager> getResManagerMockedStatic() {
        // Every method other than the four handled names answers null.
        return Mockito.mockStatic(ResManager.class, invoke -> {
            switch (invoke.getMethod().getName()){
                case "loadKDString":
                case "loadResFormat":
                case "loadKDStringExt":
                    // The first argument is returned as the text itself, so tests see the
                    // untranslated source string. If the last raw argument is a non-empty
                    // Object[], it is applied with String.format: loadKDString("%s rows", ..., new
                    // Object[]{3}) gives "3 rows". An empty array or a non-array last argument
                    // leaves the text as is.
                    String text = (String) invoke.getArgument(0);
                    //多语占位符的参数
                    if(invoke.getRawArguments()[invoke.getRawArguments().length-1] instanceof Object[]){
                        Object[] args = (Object[])invoke.getRawArguments()[invoke.getRawArguments().length-1];
                        //如果数组有值,则须格式化
                        if(null!=args && args.length>0){
                            text = String.format((String) invoke.getArgument(0), (Object[])invoke.getRawArguments()[invoke.getRawArguments().length-1]);
                        }
                    }
                    return text;
                case "getLocaleString":
                    // This branch always tags the text as zh_CN, whatever the current language is.
                    return new LocaleString(Lang.zh_CN.toString(),(String)invoke.getArgument(0));
            }
            return null;
        });
    }

    /**
     * 获取权限项帮助类的 mock
     * @return
     * @param <T>
     */
    public static <T> MockedStatic<T> getPermItemHelperMock() {
        // Both classes are looked up by name at run time and must be on the test classpath; all
        // PermItemHelper static methods get Mockito defaults such as null, false, 0 or empty
        // collections.
        Class<?> clazz = ReflectUtils.getClazz("kd.epm.epbs.business.permission.funcPerm.PermItemHelper");
        MockedStatic<T> tMockedStatic = (MockedStatic<T>) Mockito.mockStatic(clazz);
        // The service mock grants every check and isModelManager call, and its other methods
        // return null.
        Object serviceMock = Mockito.mock(ReflectUtils.getClazz("kd.epm.epbs.business.permission.funcPerm.FuncPermItemService"), (a) -> {
            switch (a.getMethod().getName()) {
                case "check":
                case "isModelManager":
                    return true;
            }
            return null;
        });
        try {
            // Writing the static SERVICE field is separate from the static mock, so closing the
            // returned mock does not restore the previous service.
            FieldUtils.writeStaticField(clazz, "SERVICE", serviceMock, true);
        } catch (IllegalAccessException e) {
            // Closing before rethrowing keeps a failed setup from leaving the static mock
            // registered on this thread, where a later mockStatic of the same class would fail.
            tMockedStatic.close();
            throw new RuntimeException(e);
        }
        return tMockedStatic;
    }

    /**
     * BOS的ServiceFactory的静态 mock
     * @return
     */
    public static MockedStatic<ServiceFactory> getBosServiceFactoryMock() {
        // Only getService is answered; other ServiceFactory statics return null.
        return Mockito.mockStatic(ServiceFactory.class, invoke -> {
            switch (invoke.getMethod().getName()){
                case "getService":
                    Class<?> arg = null;
                    // getService accepts either a class name or a Class. Both are reduced to a
                    // Class and matched by simple name, so any interface with the same simple name
                    // in another package gets the same treatment.
                    if(invoke.getArgument(0) instanceof  String) {
                        arg = ReflectUtils.getClazz((String) invoke.getArgument(0));
                    }else{
                        arg = invoke.getArgument(0);
                    }
                    if(arg.getSimpleName().equals("ILogService")){
                        return Mockito.mock(ILogService.class, (e)->null);
                    }
                    if(arg.getSimpleName().equals("ICodeRuleService")){
                        return Mockito.mock(ICodeRuleService.class, (e)->{
                            switch (e.getMethod().getName()){
                                case "getBatchNumber":
                                    // The count is the fourth argument: with 3 the result is
                                    // ["num0","num1","num2"].
                                    int argument = e.getArgument(3);
                                    return IntStream.range(0, argument).mapToObj(a->"num"+a).toArray(String[]::new);
                                case "getNumbers":
                                    // One number per element of the list in the second argument,
                                    // in the same num0, num1 pattern, so numbers repeat across
                                    // calls.
                                    int size = ((List) e.getArgument(1)).size();
                                    return IntStream.range(0, size).mapToObj(a->"num"+a).collect(Collectors.toList());
                                case "getNumber":
                                    return "number111";
                                case "autoRecycleNumber":
                                case "recycleNumber":
                                case "isExist":
                                    return true;
                                case "getCodeRule":
                                    return null;
                            }

                            return null;
                        });
                    }
                    if(arg.getSimpleName().equals("PermissionService")){
                        // PermissionService and IInteService delegate to their real methods
                        // instead of being stubbed.
                        return Mockito.mock(PermissionService.class,(e)->e.callRealMethod());
                    }
                    if(arg.getSimpleName().equals("IInteService")){
                        return Mockito.mock(arg,(e)->e.callRealMethod());
                    }
                    // Any other service becomes a plain mock whose methods return Mockito
                    // defaults.
                    return Mockito.mock(arg);
            }
            return null;
        });
    }

    /**
     * 参数设置的服务 mock
     * @return
     */
    public static ParamSetMock getParamSetMock() {
        return ParamSetMock.create();
    }

    /**
     * 用户记忆服务 mock
     * @return
     */
    public static MockedStatic<UserMemoryService> getUserMemeryServiceMock() {
        return Mockito.mockStatic(UserMemoryService.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                // create gives a service whose query always reports false. All other methods return null.
                case "create":
                    return Mockito.mock(UserMemoryService.class, e -> "query".equals(e.getMethod().getName()) ? false : null);
            }
            return null;
        });
    }

    /**
     * 操作日志工具 mock
     * @return
     */
    public static MockedStatic<OperationLogUtil> getOperationLogUtilMock() {
        // Every static method of OperationLogUtil answers null, so no log is written and void
        // calls do nothing.
        return Mockito.mockStatic(OperationLogUtil.class, invoke -> {
                    return null;
                });
    }

    /**
     * 缓存工厂
     * @return
     */
    public static MockedStatic<CacheFactory> getCacheFactoryMock() {
        // Construction is delegated to CacheFactoryMocker, and the caller closes the returned
        // mock.
        return new CacheFactoryMocker().create();
    }

    /**
     * 反射设置对象的私有属性值
     * @param obj
     * @param fieldstr
     * @param value 值
     */
    public static void setFieldValue(Object obj, String fieldstr, Object value) {
        // The field is looked up on the runtime class of obj only, because
        // FieldUtils.getDeclaredField does not search superclasses; for an inherited field, use
        // the overload that takes the declaring class.
        setFieldValue(obj,fieldstr,value,obj.getClass());
    }

    /**
     * 获取应用工具类的mock对象
     * @return
     */
    public static MockedStatic<AppUtils> getAppUtilsMockHelper() {
        MockedStatic<AppUtils> appUtilsMockedStatic = Mockito.mockStatic(AppUtils.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "getAppNumsByMetadataCache":
                case "getAppNumsCache":
                    // Both app-number lookups answer the app number of every AppTypeEnum value in
                    // declaration order, without reading metadata; every other method runs its
                    // real code.
                    return Arrays.stream(AppTypeEnum.values()).map(a->a.getAppNum()).collect(Collectors.toList());
                case "getAppTypesCache":
                    return Arrays.stream(AppTypeEnum.values()).collect(Collectors.toList());
            }
            return invoke.callRealMethod();
        });
        return appUtilsMockedStatic;
    }

    /**
     * 获取权限工具的mock
     * @param modelId
     * @param <T>
     * @return
     */
    public static <T> MockedStatic getModelPermHelperMock(Long modelId) {
        // The helper class is resolved by name, and the caller closes the raw static mock. Every
        // permission check passes and every model list is a one-element set holding modelId, so
        // the code under test sees exactly one permitted model; unhandled methods return null.
        return Mockito.mockStatic(ReflectUtils.getClazz("kd.epm.epbs.business.permission.model.ModelPermHelper"), invoke -> {
            switch (invoke.getMethod().getName()) {
                case "hasModelPerm":
                case "isUserHasRootPermByModel":
                    return true;
                case "getNoModelPermMsg":
                    return "test";
                case "getModelPermByUser":
                case "getLimitedModelListByUserExt":
                case "getLimitedModelListByUser":
                    return Collections.singleton(modelId);
                case "checkPermission":
                    return true;
            }
            return null;
        });
    }

    /**
     * 反射设置对象的私有属性值
     * @param obj
     * @param fieldstr
     * @param value 值
     * @param clazz obj的类对象
     */
    public static void setFieldValue(Object obj, String fieldstr, Object value, Class<?> clazz) {
        // Because forceAccess is true, private fields become writable. getDeclaredField returns
        // null when clazz does not itself declare the name, and the set call below then throws.
        Field field = FieldUtils.getDeclaredField(clazz, fieldstr, true);
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            // Access errors are rethrown unchecked, so callers need no checked-exception handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * 反射获取对象属性的值
     * @param obj
     * @param fieldstr
     * @return
     * @param <T>
     */
    public static <T> T getFieldValue(Object obj, String fieldstr) {

        // Like the setter, this finds only fields declared directly on the runtime class of obj.
        return getFieldValue(obj.getClass(), obj, fieldstr);
    }

    /**
     * 反射获取对象属性的值
     * @param clazz
     * @param obj
     * @param fieldstr
     * @return
     * @param <T>
     */
    public static <T> T getFieldValue(Class clazz,Object obj, String fieldstr) {
        // For a static field, Field.get ignores obj, which may then be null. The cast to T is
        // unchecked, so a wrong target type only fails where the caller uses the value.
        Field field = FieldUtils.getDeclaredField(clazz, fieldstr, true);
        try {
            return (T) field.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 调用并确保静态 Mock 能正确关闭
     * @param clazz
     * @param consumer
     * @param <P>
     */
    public static <P>  void invokeMockStatic(Class<P> clazz, Consumer<MockedStatic<P>> consumer){
        // try-with-resources deregisters the static mock even when the consumer throws, so the
        // mock never outlives this call. The mock uses Mockito defaults until the consumer stubs
        // it.
        try (MockedStatic<P> pMockedStatic = Mockito.mockStatic(clazz)) {
            consumer.accept(pMockedStatic);
        }
    }

    /**
     * 给线程的字段做模拟的 mock
     * @return
     */
    public static MockedStatic<ThreadCache> getThreadCacheMock() {
        return Mockito.mockStatic(ThreadCache.class, invoke -> {
            if(invoke.getMethod().getName().equals("get")) {
                // Only get calls that pass a loader are intercepted: the loader runs on every call
                // and nothing is stored, so each call sees a fresh value. A one-argument get and
                // all other methods use the real thread cache.
                if(invoke.getArguments().length > 1) {
                    CacheLoader cacheLoader = (CacheLoader)invoke.getArgument(1);
                    return cacheLoader.load();
                }
            }
            return invoke.callRealMethod();
        });
    }

    /**
     * 获取ID的模拟对象
     * @param <T>
     * @return
     */
    public static <T> MockedStatic<T> getIDMockHelper() {
        return  (MockedStatic<T>) (MockedStatic<?>) Mockito.mockStatic(ID.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "genStringIds":
                    // Ids are taken in a row from a sequence that starts at the current millis, so
                    // no id repeats. genLongIds(3) at next id t gives t, t+1, t+2.
                    long idBase = ID_SEQUENCE.getAndAdd((Integer)invoke.getArgument(0));
                    return IntStream.range(0,(Integer)invoke.getArgument(0)).mapToObj(e->e+idBase+"").toArray(String[]::new);
                case "genLongIds":
                    long id = ID_SEQUENCE.getAndAdd((Integer)invoke.getArgument(0));
                    return IntStream.range(0,(Integer)invoke.getArgument(0)).mapToObj(e->e+id).toArray(Long[]::new);
                case "genStringId":
                    // Single ids advance the same counter as the batch methods, so they do not
                    // overlap ids handed out in batches.
                    return ID_SEQUENCE.getAndIncrement() + "";
                case "genLongId":
                    return ID_SEQUENCE.getAndIncrement();
                case "toStringId":
                case "toLongId":
                case "longTo36Radix":
                case "longFrom36Radix":
                    // Format conversions keep their real behaviour, so ids made by the mock
                    // convert back and forth as usual.
                    return invoke.callRealMethod();
                case "getCreateTime":
                    // The creation time is simply the current time and is not derived from the id.
                    return new Date();
                case "getIDRangeOfDay":
                    // The range spans 100 ids from the current millis: at 1000 the min is 1000 and
                    // the max 1100, and other methods answer the string "1000:1100". The range is
                    // unrelated to ID_SEQUENCE.
                    long rangeBase = System.currentTimeMillis();
                    IDRange result = Mockito.mock(IDRange.class, e -> {
                        switch (e.getMethod().getName()) {
                            case "getMinId":
                                return rangeBase;
                            case "getMaxId":
                                return rangeBase+100L;
                            default:
                                return rangeBase + ":" + (rangeBase + 100L);
                        }
                    });
                    return result;
            }
            // Unhandled ID methods return null.
            return null;
        });
    }

    /**
     * 获取自定线程池服务的静态 mock
     * @return
     */
    public static MockedStatic<EpbsThreadPools> getEpbsThreadPoolsMock() {
        MockedStatic<EpbsThreadPools> mockedStatic = Mockito.mockStatic(EpbsThreadPools.class, e -> {
            // Any static call whose first argument is a Runnable runs it inline on the caller's
            // thread and then returns null, so pooled work finishes before the call returns.
            if (e.getArgument(0) instanceof Runnable) {
                ((Runnable) e.getArgument(0)).run();
            }
            return null;
        });
        return mockedStatic;
    }

    /**
     * 获取ThreadPool的模拟对象
     * @return
     */
    public static ThreadPool createThreadPool() {
        // The pool is a plain mock, not a static one, so there is nothing to close.
        return Mockito.mock(ThreadPool.class, e -> {
            String name = e.getMethod().getName();
            if (name.equals("execute")) {
                Runnable argument = (Runnable)e.getArgument(0);
                // execute runs the task inline on the calling thread.
                argument.run();
            } else if (name.equals("submit")) {
                Callable callable = (Callable)e.getArgument(0);
                // submit calls the task at once, so an exception from it propagates out of submit
                // rather than from Future.get. The returned Future is already done, and its get
                // returns the stored result.
                Object call = callable.call();
                return Mockito.mock(Future.class, e1 -> {
                    switch (e1.getMethod().getName()) {
                        case "get":
                            return call;
                        case "isCancelled":
                            return false;
                        case "isDone":
                            return true;
                        case "cancel":
                            return false;
                    }
                    return null;
                });
            }
            // Every other pool method returns null.
            return null;
        });
    }

    /**
     * 逐行读取文本文件
     * @param filePath
     * @param consumer
     */
    protected static void readFileText(String filePath, Consumer<String> consumer) {
        // filePath is resolved through the class loader of PermItemFactory, so it is a classpath
        // resource path without a leading slash; bytes are decoded with the platform default
        // charset.
        try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath)) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                String line = null;
                // Reading stops at the first empty line as well as at end of stream, so lines
                // after a blank line never reach the consumer.
                while (StringUtils.isNotEmpty((line = br.readLine()))) {
                    consumer.accept(line);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing resource (whose null stream makes the reader
            // constructor throw), is rethrown as KDBizException with the text from
            // ThrowableHelper.toString.
            throw new KDBizException(ThrowableHelper.toString(e));
        }
    }
}
