/*
 * Lists the authorization modes, each with a byte code and a localized description. Constants can
 * be found by exact name, which returns null when absent, or by byte code, which throws when
 * absent. getKey supplies a lower-case key.
 */
package kd.epm.epbs.common.enums;

import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.bean.IAuthType;

/**
 * 授权方式
 *
 */
public enum AuthTypeEnum implements IAuthType {

    DIM((byte)0, new MultiLangEnumBridge("维度","AuthTypeEnum_1","epm-epbs-common")),
    BIZ((byte)1, new MultiLangEnumBridge("业务记录","AuthTypeEnum_2","epm-epbs-common")),

    ADMIN((byte)2, new MultiLangEnumBridge("管理权","AuthTypeEnum_3","epm-epbs-common")),

    /**
     * The byte codes are 0, 1, 2 and 5. Codes 3 and 4 belong to no constant, so indexof throws for
     * them.
     */
    REF_MODEL((byte)5, new MultiLangEnumBridge("关系模型","AuthTypeEnum_4","epm-epbs-common")),
    ;

    private byte type;
    private MultiLangEnumBridge desc;

    AuthTypeEnum(byte type, MultiLangEnumBridge desc){
        this.type = type;
        this.desc = desc;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public String getDesc() {
        return desc.loadKDString();
    }

    /**
     * Matches exactly and case-sensitively. A null or unknown name returns null.
     */
    public static AuthTypeEnum indexByName(String name){
        for (AuthTypeEnum value : AuthTypeEnum.values()) {
            if(value.name().equals(name)){
                return value;
            }
        }
        return null;
    }

    /**
     * Throws KDBizException with a localized message that includes the code.
     */
    public static AuthTypeEnum indexof(byte type) {
        for (AuthTypeEnum value : AuthTypeEnum.values()) {
            if(value.getType() == type){
                return value;
            }
        }
        throw new KDBizException(String.format(ResManager.loadKDString("授权类型“%s”不支持。", "AuthTypeEnum_5", "epm-epbs-common"), type));
    }

    /**
     * Lower-cases with a fixed English locale, so the key does not depend on the default locale.
     * For example, REF_MODEL becomes "ref_model".
     */
    @Override
    public String getKey() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
