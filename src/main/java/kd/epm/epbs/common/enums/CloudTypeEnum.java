package kd.epm.epbs.common.enums;

/**
 * 云类型，小写的名称即云编码，如FI为"fi"
 */
public enum CloudTypeEnum {
    /**
     * 财务云
     */
    FI
}
