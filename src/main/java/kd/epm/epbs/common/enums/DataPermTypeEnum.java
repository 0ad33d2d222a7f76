/*
 * Each constant carries a fixed int mask, read through getVal; READ_WRITE contains WRITE's bit,
 * since 3 & 2 == 2.
 */
package kd.epm.epbs.common.enums;

/**
 * 数据权限类型，值为位掩码：写为2，读写为读(1)与写(2)的组合3
 */
public enum DataPermTypeEnum {
    /**
     * 读写
     */
    READ_WRITE(3),
    /**
     * 写
     */
    WRITE(2);

    private final int val;

    DataPermTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
