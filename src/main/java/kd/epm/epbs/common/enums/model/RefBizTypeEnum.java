/*
 * Lists the kinds of business object a reference can come from, each carrying only a bracketed,
 * localized display label. There is no code field, so a constant is identified only by its Java
 * name and ordinal.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 引用类型枚举
 */
public enum RefBizTypeEnum {
    
    /**
     * 多维数据库
     */
    CUBEDATA(new MultiLangEnumBridge("【多维数据库】", "RefBizTypeEnum_1", "epm-epbs-common")),
    
    /**
     * 业务规则
     */
    RULE(new MultiLangEnumBridge("【业务规则】", "RefBizTypeEnum_2", "epm-epbs-common")),
    
    /**
     * 报表模板
     */
    TEMPLATE(new MultiLangEnumBridge("【报表模板】", "RefBizTypeEnum_3", "epm-epbs-common")),

    /**
     * 报表记录
     */
    REPORT(new MultiLangEnumBridge("【报表记录】", "RefBizTypeEnum_8", "epm-epbs-common")),

    /**
     * 模型
     */
    MODEL(new MultiLangEnumBridge("【模型】", "RefBizTypeEnum_4", "epm-epbs-common")),

    /**
     * Resource keys do not follow declaration order: REPORT uses _8, SHAREFACTOR _13 before
     * ARTCHECK _12, and _11 is unused. A new constant's key needs checking against all existing
     * ones.
     */
    BUSS_MODEL(new MultiLangEnumBridge("【业务模型】", "RefBizTypeEnum_5", "epm-epbs-common")),

    /**
     * 授权设置
     */
    AUTH_SET(new MultiLangEnumBridge("【授权设置】", "RefBizTypeEnum_6", "epm-epbs-common")),

    /**
     * 关系模型
     */
    ER_MODEL(new MultiLangEnumBridge("【关系模型】", "RefBizTypeEnum_7", "epm-epbs-common")),

    /**
     * 调整抵销分录
     */
    ADJUST(new MultiLangEnumBridge("【调整抵销分录】", "RefBizTypeEnum_9", "epm-epbs-common")),

    BASEDATA(new MultiLangEnumBridge("【基础资料】", "RefBizTypeEnum_10", "epm-epbs-common")),

    /**
     * BIZRULE reuses RULE's key and default label, so both show the same text while staying
     * distinct constants.
     */
    BIZRULE(new MultiLangEnumBridge("【业务规则】", "RefBizTypeEnum_2", "epm-epbs-common")),

    /**
     * 分成分摊因子管理
     */
    SHAREFACTOR(new MultiLangEnumBridge("【分成分摊因子管理】", "RefBizTypeEnum_13", "epm-epbs-common")),

    /**
     * 勾稽规则
     */
    ARTCHECK(new MultiLangEnumBridge("【勾稽规则】", "RefBizTypeEnum_12", "epm-epbs-common")),

    /**
     * 汇率管理
     */
    EXCHANGERATE(new MultiLangEnumBridge("【汇率管理】", "RefBizTypeEnum_14", "epm-epbs-common")),

    /**
     * 数据调整
     */
    ADJUSTDATA(new MultiLangEnumBridge("【数据调整】", "RefBizTypeEnum_15", "epm-epbs-common")),

    /**
     * 补录及调整方案
     */
    ADJUSTDATASCHEME(new MultiLangEnumBridge("【补录及调整方案】", "RefBizTypeEnum_16", "epm-epbs-common")),

    /**
     * 规则任务
     */
    RULETASK(new MultiLangEnumBridge("【规则任务】", "RefBizTypeEnum_17", "epm-epbs-common")),
    /**
     * Inserting a constant anywhere above shifts the ordinal of every constant after it.
     */
    ;
    
    /**
     * The only per-constant state: a bridge holding the default label, a RefBizTypeEnum_ key and
     * the epm-epbs-common string.
     */
    private final MultiLangEnumBridge name;
    
    public MultiLangEnumBridge getName(){
        return name;
    }
    
    
    RefBizTypeEnum(MultiLangEnumBridge name){
        this.name=name;
    }
}
