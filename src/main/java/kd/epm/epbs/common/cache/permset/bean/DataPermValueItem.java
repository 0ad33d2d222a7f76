/*
 * Immutable pair of a member id and its permission value, both primitive and set only by the
 * constructor.
 */
package kd.epm.epbs.common.cache.permset.bean;

import java.io.Serializable;

/**
 * description: 数据权限值项：成员及其权限值
 *
 */
public class DataPermValueItem implements Serializable {

    // 成员id
    private final long memberId;
    // 权限值
    private final int permVal;

    public DataPermValueItem(long memberId, int permVal) {
        this.memberId = memberId;
        this.permVal = permVal;
    }

    public long getMemberId() {
        return memberId;
    }

    public int getPermVal() {
        return permVal;
    }
}
