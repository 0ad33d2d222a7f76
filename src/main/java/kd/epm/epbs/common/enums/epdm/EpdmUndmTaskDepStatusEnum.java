/*
 * Maps each task deployment status to a string code from "0" to "3" and a multi-language label.
 * Each call to getName resolves the label through the bridge's getDescription.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * @ Description   ：取数任务部署状态
 */
public enum EpdmUndmTaskDepStatusEnum {
    /**
     * The codes are explicit strings, so reordering the constants leaves getCode results
     * unchanged, while ordinal() would shift.
     */
    DISABLED("0",new MultiLangEnumBridge("已禁用","EpdmUndmTaskDepStatusEnum_1", "epm-epbs-common")),
    DRAFT("1",new MultiLangEnumBridge("草稿","EpdmUndmTaskDepStatusEnum_2", "epm-epbs-common")),
    DEPING("2",new MultiLangEnumBridge("待部署","EpdmUndmTaskDepStatusEnum_3", "epm-epbs-common")),
    DEPED("3",new MultiLangEnumBridge("已部署","EpdmUndmTaskDepStatusEnum_4", "epm-epbs-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    EpdmUndmTaskDepStatusEnum(String code, MultiLangEnumBridge name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name.getDescription();
    }
}
