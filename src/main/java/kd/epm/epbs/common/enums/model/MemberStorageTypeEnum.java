/*
 * Maps a stored member storage-type code to a constant that carries that code and a localized
 * name. Lookup by code goes through get, which scans every constant for an exact match.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * @Description 成员存储类型
 */
public enum MemberStorageTypeEnum {
    /**
     * 标签
     */
    LABEL("1", new MultiLangEnumBridge("标签", "StorageTypeEnum_1", "epm-epbs-common")),

    /**
     * 存储
     */
    STORED("2", new MultiLangEnumBridge("存储", "StorageTypeEnum_2", "epm-epbs-common")),

    /**
     * 动态计算
     */
    DYNAMIC_CALC("5", new MultiLangEnumBridge("动态计算", "StorageTypeEnum_5", "epm-epbs-common"));


    private final String value;
    private final MultiLangEnumBridge name;


    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    MemberStorageTypeEnum(String value, MultiLangEnumBridge name){
        this.value = value;
        this.name = name;
    }

    /**
     * Compares from the constant's side, so a null argument matches nothing instead of throwing.
     * Any unmatched code falls back to STORED: "3" and null both return STORED.
     */
    public static MemberStorageTypeEnum get(String value){
        for(MemberStorageTypeEnum storageTypeEnum : MemberStorageTypeEnum.values()){
            if(storageTypeEnum.getValue().equals(value)){
                return storageTypeEnum;
            }
        }
        return STORED;
    }

}
