/*
 * Describes each business service call by a localized description, an optional app type, and the
 * microservice name and method that carry it out. Callers resolve a constant by its exact name
 * through getByName and then read the service and method to invoke. All three constants target the
 * same EpbsBizCommonMsService.BizCommonMsService service and differ only in the method name.
 */
package kd.epm.epbs.common.enums;

import java.util.Objects;

import kd.epm.epbs.common.mservice.EpbsBizCommonMsService;

/**
 * Each constant names a business service call. The one-argument constructor sends it to the shared
 * microservice method bizCommonMethod; the others name their own method of that service.
 */
public enum AppBizServiceEnum {
    /**
     * 查询体系功能权限
     */
    QueryModelPerm(new MultiLangEnumBridge("查询体系功能权限","AppBizServiceEnum_1","epm-epbs-common")),
    /**
     * 同步配置属性
     */
    syncConfigProp(new MultiLangEnumBridge("配置属性同步","AppBizServiceEnum_3","epm-epbs-common"), null, EpbsBizCommonMsService.BizCommonMsService, "syncConfigProp"),
    /**
     * 提取权限项数据
     */
    queryPermItems(new MultiLangEnumBridge("提取权限项数据","AppBizServiceEnum_4","epm-epbs-common"), null, EpbsBizCommonMsService.BizCommonMsService, "queryPermItems")
    ;

    private String serviceName;
    private String methodName;
    /**
     * Null for every constant declared here, because each one passes null either directly or
     * through the one-argument constructor.
     */
    private AppTypeEnum appType;
    private MultiLangEnumBridge desc;

    AppBizServiceEnum(MultiLangEnumBridge desc) {
        // Delegates with a null app type, so constants built this way all share the one generic
        // method name.
        this(desc, null, EpbsBizCommonMsService.BizCommonMsService, "bizCommonMethod");
    }

    AppBizServiceEnum(MultiLangEnumBridge desc, AppTypeEnum appType, String serviceName, String methodName) {
        this.desc = desc;
        this.appType = appType;
        this.serviceName = serviceName;
        this.methodName = methodName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public AppTypeEnum getAppType() {
        return appType;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown name returns null, since enum names
     * are never null. The loop does not stop early, but enum names are unique, so at most one
     * constant can match.
     */
    public static AppBizServiceEnum getByName(String name) {
        AppBizServiceEnum result = null;
        for (AppBizServiceEnum v : AppBizServiceEnum.values()) {
            if (Objects.equals(name, v.name())) {
                result = v;
            }
        }
        return result;
    }
}
