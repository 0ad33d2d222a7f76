/*
 * Names the container shapes in which a query result can be carried.
 */
package kd.epm.epbs.common.enums;

/**
 * DataSet 类型枚举
 */
public enum DataSetTypeEnum {

    DB_STREAM,
    OLAP_STREAM,
    DATASET,
    LIST,
    MAP;


}
