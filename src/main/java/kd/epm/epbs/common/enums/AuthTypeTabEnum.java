/*
 * Each entry pairs a business id with the AuthTypeEnum it belongs to, an index from 0 to 6, and a
 * localized description. Entries can be found by auth type, by name ignoring case, by index, or by
 * business id. The lookups by name and by index return null on a miss, while the lookup by
 * business id falls back to BIZ.
 */
package kd.epm.epbs.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 授权方式枚举
 */
public enum AuthTypeTabEnum {

    SINGLE_DIM(1000000000000000011L, AuthTypeEnum.DIM, 0, new MultiLangEnumBridge("维度","AuthTypeTabEnum_1","epm-epbs-common")),
    Multi_DIM(1000000000000000012L, AuthTypeEnum.DIM, 1, new MultiLangEnumBridge("维度组合","AuthTypeTabEnum_2","epm-epbs-common")),
    /**
     * BIZ carries -1 as its business id and is also the fallback for indexofBizAuthId.
     */
    BIZ(-1L,AuthTypeEnum.BIZ, 2,new MultiLangEnumBridge("业务记录","AuthTypeTabEnum_3","epm-epbs-common")),
    ADMIN_DIM(1000000000000000041L, AuthTypeEnum.ADMIN, 3, new MultiLangEnumBridge("维度","AuthTypeTabEnum_1","epm-epbs-common")),
    ADMIN_BIZ(1000000000000000042L, AuthTypeEnum.ADMIN, 4, new MultiLangEnumBridge("业务记录","AuthTypeTabEnum_3","epm-epbs-common")),
    REFMODEL(1000000000000000043L, AuthTypeEnum.REF_MODEL, 5, new MultiLangEnumBridge("关系模型","AuthTypeTabEnum_5","epm-epbs-common")),
    /**
     * PERM_CLASS has no auth type, so indexOfTypeEnum(null) returns only [PERM_CLASS].
     */
    PERM_CLASS(1000000000000000099L, null, 6, new MultiLangEnumBridge("权限类","AuthTypeTabEnum_4","epm-epbs-common")),
    ;

    private long bizId;
    private AuthTypeEnum typeEnum;
    private int index;
    private MultiLangEnumBridge desc;

    AuthTypeTabEnum(long bizId, AuthTypeEnum typeEnum, int index, MultiLangEnumBridge desc){
        this.desc = desc;
        this.bizId = bizId;
        this.typeEnum = typeEnum;
        this.index = index;
    }

    public AuthTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    public long getBizId() {
        return bizId;
    }

    /**
     * Keeps declaration order. For example, DIM gives [SINGLE_DIM, Multi_DIM] and ADMIN gives
     * [ADMIN_DIM, ADMIN_BIZ].
     */
    public static List<AuthTypeTabEnum> indexOfTypeEnum(AuthTypeEnum typeEnum){
        return Arrays.stream(AuthTypeTabEnum.values()).filter(e->e.getTypeEnum()==typeEnum).collect(Collectors.toList());
    }

    /**
     * Ignores case, so "multi_dim" finds Multi_DIM. A null or unknown name returns null.
     */
    public static AuthTypeTabEnum indexof(String name) {
        for (AuthTypeTabEnum value : AuthTypeTabEnum.values()) {
            if (value.name().equalsIgnoreCase(name)){
                return value;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Indexes 0 to 6 are unique. Any other value returns null.
     */
    public static AuthTypeTabEnum getByIndex(int index) {
        for (AuthTypeTabEnum value : AuthTypeTabEnum.values()) {
            if (value.getIndex() == index){
                return value;
            }
        }
        return null;
    }

    /**
     * Unboxes the Long in the comparison, so a null argument throws NullPointerException. An
     * unmatched id such as 7 returns BIZ, while 1000000000000000041 returns ADMIN_DIM.
     */
    public static AuthTypeTabEnum indexofBizAuthId(Long bizAuthId) {
        for (AuthTypeTabEnum value : AuthTypeTabEnum.values()) {
            if (value.bizId == bizAuthId){
                return value;
            }
        }
        return BIZ;
    }

}
