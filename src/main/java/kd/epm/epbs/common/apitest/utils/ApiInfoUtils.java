/*
 * Builds, by reflection over two package trees, a catalogue of classes annotated with @ApiTest,
 * grouped by their feature. For each class, public methods marked @ApiTestMethod become MethodVOs
 * that carry the return type and parameters. Types marked @ApiTestModel are expanded into their
 * annotated fields, recursively. Parameter names come from findMethodParameterNames, which prefers
 * names compiled into the class and otherwise falls back to scanned debug info. The business and
 * common scans are merged by feature, with business entries first.
 */
package kd.epm.epbs.common.apitest.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.epbs.common.apitest.ApiTest;
import kd.epm.epbs.common.apitest.ApiTestMethod;
import kd.epm.epbs.common.apitest.ApiTestModel;
import kd.epm.epbs.common.apitest.ApiTestParam;
import kd.epm.epbs.common.apitest.enums.ApiTestFeatureEnum;
import kd.epm.epbs.common.apitest.vo.BaseVO;
import kd.epm.epbs.common.apitest.vo.ClassVO;
import kd.epm.epbs.common.apitest.vo.MethodVO;
import kd.epm.epbs.common.apitest.vo.ParameterVO;

import org.reflections.Reflections;
import org.reflections.scanners.MethodParameterNamesScanner;
import org.reflections.scanners.Scanner;

/**
 * API 信息工具
 */
public class ApiInfoUtils {

    private static final String BUSINESS_PACKAGE = "kd.epm.epbs.business";
    private static final String COMMON_PACKAGE =  "kd.epm.epbs.common";
    private ApiInfoUtils(){
    }

    /**
     * 扫描epbs-business及epbs-common包下带有@ApiTest注解的类
     */
    public static Map<ApiTestFeatureEnum, List<ClassVO>> scanBusinessPackageClassWithApiTestAnnotation() {

        Map<ApiTestFeatureEnum, List<ClassVO>> all = scanAllClassWithApiTestAnnotation(BUSINESS_PACKAGE);
        Map<ApiTestFeatureEnum, List<ClassVO>> common = scanAllClassWithApiTestAnnotation(COMMON_PACKAGE);
        for (Map.Entry<ApiTestFeatureEnum, List<ClassVO>> e : common.entrySet()){
            // 合并结果
            if(all.containsKey(e.getKey())){
                // Appends into the business map's own list, so a feature's business classes come
                // first. Features found only in common are added as they are.
                all.get(e.getKey()).addAll(e.getValue());
            }
            else {
                all.put(e.getKey(),e.getValue());
            }
        }
        return all;
    }

    /**
     * 扫描包下带有@ApiTest的类
     * @param packageName 包名
     */
    public static Map<ApiTestFeatureEnum, List<ClassVO>> scanAllClassWithApiTestAnnotation(String packageName) {
        // An EnumMap iterates in ApiTestFeatureEnum declaration order.
        Map<ApiTestFeatureEnum, List<ClassVO>> classVOListMap = new EnumMap<>(ApiTestFeatureEnum.class);
        Set<Class<?>> classes = scanPackageClass(packageName, ApiTest.class);
        // Parameter names as the classes' debug info (LocalVariableTable) records them.
        Reflections debugNames = new Reflections(packageName, new MethodParameterNamesScanner());
        for (Class<?> clazz : classes) {
            List<MethodVO> methodVOS = new ArrayList<>();
            // getMethods returns only public methods, inherited ones included, so non-public
            // annotated methods are not listed.
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(ApiTestMethod.class)) {
                    ApiTestMethod apiTestMethod = method.getAnnotation(ApiTestMethod.class);
                    Class<?> returnType = method.getReturnType();

                    MethodVO methodVO = new MethodVO(method.getName(), apiTestMethod.value(), apiTestMethod.test());
                    ParameterVO returnModelVO = new ParameterVO(returnType.getName(), null, returnType.getSimpleName(), returnType.getName());
                    // Every method gets a return descriptor. It is expanded into model fields only
                    // when the return type carries @ApiTestModel.
                    if (returnType.isAnnotationPresent(ApiTestModel.class)) {
                        ApiTestModel apiTestModel = returnType.getAnnotation(ApiTestModel.class);
                        List<ParameterVO> returnModelParams = scanApiModelClassFields(returnType);
                        returnModelVO.setDescription(apiTestModel.value());
                        returnModelVO.setModel(true);
                        returnModelVO.setModelFields(returnModelParams);
                        methodVO.setReturnParameter(returnModelVO);
                    }
                    methodVO.setReturnParameter(returnModelVO);
                    methodVO.setDetails(apiTestMethod.details());
                    methodVO.setFullMethodInfo(method.toString());
                    methodVOS.add(methodVO);

                    // scan parameters
                    List<String> methodParameterNames = findMethodParameterNames(debugNames, method);
                    Parameter[] parameters = method.getParameters();
                    for (int i = 0; i < parameters.length; i++) {
                        Parameter parameter = parameters[i];
                        // A single unannotated parameter aborts the whole package scan with this
                        // exception, not just this method.
                        if (!parameter.isAnnotationPresent(ApiTestParam.class)) {
                            throw new IllegalArgumentException("参数必须使用@ApiTestParam注解");
                        }
                        ApiTestParam apiTestParam = parameter.getAnnotation(ApiTestParam.class);
                        // Names and parameters line up by index i, because
                        // findMethodParameterNames returns exactly one name per parameter.
                        ParameterVO parameterVO = new ParameterVO(methodParameterNames.get(i), apiTestParam.value(),
                                apiTestParam.example(), parameter.getType().getSimpleName(), parameter.getType().getName());
                        // Only Date and its subclasses get the annotation's date format.
                        if (Date.class.isAssignableFrom(parameter.getType())) {
                            parameterVO.setDateTimeFormat(apiTestParam.dateTimeFormat());
                        }
                        methodVO.getParameterNames().add(parameterVO);
                        if (parameter.getType().isAnnotationPresent(ApiTestModel.class)) {
                            parameterVO.setModel(true);
                            parameterVO.getModelFields().addAll(scanApiModelClassFields(parameter.getType()));
                        }
                    }
                }
            }


            ApiTest apiTest = clazz.getAnnotation(ApiTest.class);
            ClassVO classVO = new ClassVO(clazz.getName(), apiTest.value(), apiTest.feature());
            // Methods are sorted by name, so overloads sit next to each other in the output.
            classVO.setMethods(
                    methodVOS.stream().sorted(Comparator.comparing(BaseVO::getName))
                            .collect(Collectors.toList()));
            // Classes of the same feature collect in one list, in the order the scan returns them.
            classVOListMap.computeIfAbsent(apiTest.feature(), k -> new ArrayList<>())
                    .add(classVO);
        }

        return classVOListMap;
    }


    /**
     * 扫描包下带有annotation注解的class
     * @param packageName 包名
     * @param annotation 注解
     */
    private static Set<Class<?>> scanPackageClass(String packageName, Class<? extends Annotation> annotation) {
        Reflections reflections = new Reflections(packageName, new Scanner[0]);

        return reflections.getTypesAnnotatedWith(annotation);
    }

    /**
     * get model field vo
     *
     * @param apiModel model class
     * @return field list
     */
    private static List<ParameterVO> scanApiModelClassFields(Class<?> apiModel) {
        List<ParameterVO> parameterVOS = new ArrayList<>();
        // Only fields declared on this class are read. Superclass fields and fields without
        // @ApiTestParam are not listed.
        Field[] declaredFields = apiModel.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(ApiTestParam.class)) {
                ApiTestParam apiTestParam = field.getAnnotation(ApiTestParam.class);
                ParameterVO parameterVO = new ParameterVO(field.getName(), apiTestParam.value(),
                        apiTestParam.example(), field.getType().getSimpleName(), field.getType().getName());
                if (Date.class.isAssignableFrom(field.getType())) {
                    parameterVO.setDateTimeFormat(apiTestParam.dateTimeFormat());
                }
                // Skips expanding a field whose type is the model class itself or one of its
                // supertypes. This way a model holding a field of its own type, such as a node
                // with a parent node, does not recurse forever.
                if (!field.getType().isAssignableFrom(apiModel)) {
                    if (field.getType().isAnnotationPresent(ApiTestModel.class)) {
                        parameterVO.setModel(true);
                        parameterVO.getModelFields().addAll(scanApiModelClassFields(field.getType()));
                    }
                }
                parameterVOS.add(parameterVO);
            }
        }
        return parameterVOS;
    }

    /**
     * 获取方法的参数名称，按参数顺序返回。类未带 -parameters 编译时，反射只得到 arg0..，
     * 名称取自扫描到的调试信息
     *
     * @param debugNames 带参数名扫描的 Reflections
     * @param method 方法
     * @return 方法的参数名称，无参时为空列表
     */
    private static List<String> findMethodParameterNames(Reflections debugNames, Method method) {
        // 参数名称列表
        List<String> parameterNames = new ArrayList<>(10);
        Parameter[] parameters = method.getParameters();
        if (parameters == null) {
            return parameterNames;
        }

        // 获取方法的参数，按顺序返回
        List<String> names = debugNames.getMemberParameterNames(method);
        for (int i = 0; i < parameters.length; i++) {
            // Each parameter takes its compiled name if present, otherwise the debug name at the
            // same index, otherwise the reflective argN name when the debug list is shorter. For
            // example, two parameters with debug list ["a"] give ["a", "arg1"].
            parameterNames.add(parameters[i].isNamePresent() || i >= names.size() ? parameters[i].getName() : names.get(i));
        }
        return parameterNames;
    }
}
