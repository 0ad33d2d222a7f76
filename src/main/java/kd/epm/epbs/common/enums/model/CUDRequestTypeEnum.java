/*
 * Names request kinds for create, update, create-or-update and delete, each holding only a
 * multilingual label and no code.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 新增、修改、新增或更新、删除
 */
public enum CUDRequestTypeEnum {

    C(new MultiLangEnumBridge("新增","CUDRequestTypeEnum_1","epm-epbs-common")),
    U(new MultiLangEnumBridge("修改","CUDRequestTypeEnum_2","epm-epbs-common")),

    //新增或更新
    CU(new MultiLangEnumBridge("新增或更新","CUDRequestTypeEnum_4","epm-epbs-common")),

    D(new MultiLangEnumBridge("删除","CUDRequestTypeEnum_3","epm-epbs-common"));

    private final MultiLangEnumBridge name;

    CUDRequestTypeEnum(MultiLangEnumBridge name) {
        this.name = name;
    }

    /**
     * Returns the label text via getDescription rather than the bridge object that most enums in
     * this package expose.
     */
    public String getName() {
        return name.getDescription();
    }
}
