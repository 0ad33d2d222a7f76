/*
 * Feature groups under which API test classes are listed. Each constant holds a
 * MultiLangEnumBridge with a Chinese default label, a resource key, and the same resource group as
 * CommonConstant.SYSTEM_TYPE. ApiInfoUtils keys its EnumMap by these constants, so their
 * declaration order is the order in which the groups come out.
 */
package kd.epm.epbs.common.apitest.enums;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * API 特性
 */
public enum ApiTestFeatureEnum {

    PARAM_SETTING(new MultiLangEnumBridge("参数设置", "ApiTestFeatureEnum_1",
            "epm-epbs-common")),

    LOG(new MultiLangEnumBridge("日志管理", "ApiTestFeatureEnum_2",
            "epm-epbs-common")),

    DATA_SOURCE(new MultiLangEnumBridge("多维数据源管理", "ApiTestFeatureEnum_3",
            "epm-epbs-common")),

    MODEL_SYNC(new MultiLangEnumBridge("体系同步", "ApiTestFeatureEnum_4",
            "epm-epbs-common")),

    PERMISSION(new MultiLangEnumBridge("权限", "ApiTestFeatureEnum_5",
            "epm-epbs-common")),

    OTHER(new MultiLangEnumBridge("其他", "ApiTestFeatureEnum_6",
            "epm-epbs-common")),

    RULE(new MultiLangEnumBridge("业务规则", "ApiTestFeatureEnum_7",
            "epm-epbs-common")),
    ;

    private MultiLangEnumBridge bridge;

    ApiTestFeatureEnum(MultiLangEnumBridge bridge) {
        this.bridge = bridge;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }
}
