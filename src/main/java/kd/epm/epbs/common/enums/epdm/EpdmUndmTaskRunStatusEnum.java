/*
 * Maps each task run status to a string code from "0" to "2" and a multi-language label. getName
 * reads the label through getDescription.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * @ Description   ：取数任务执行状态
 */
public enum EpdmUndmTaskRunStatusEnum {
    /**
     * The codes rise with progress, so waiting is "0", running is "1" and finished is "2"; getCode
     * gives the string, not ordinal().
     */
    WAITING("0",new MultiLangEnumBridge("等待执行","EpdmUndmTaskRunStatusEnum_1", "epm-epbs-common")),
    RUNNING("1",new MultiLangEnumBridge("执行中","EpdmUndmTaskRunStatusEnum_2", "epm-epbs-common")),
    FINISH("2",new MultiLangEnumBridge("执行完成","EpdmUndmTaskRunStatusEnum_3", "epm-epbs-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    EpdmUndmTaskRunStatusEnum(String code, MultiLangEnumBridge name){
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
