/*
 * Message kinds an MQMessage is created with, for audit logs, data lineage and data integration.
 */
package kd.epm.epbs.common.mq;

public enum MQMessageTypeEnum {
    //过程审计，消费MQ生成至ES
    Type_Audit_Summary_Log,
    //血缘追踪,数据的来源
    Type_DataTrace_DataFrom,
    //和数据集成系统请求的链接
    Type_DIIntegration,
    //数据集成批量处理MQ
    Type_DIIntegrationBat,
    ;
}
