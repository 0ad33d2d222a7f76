/*
 * Lists two task execution modes coded "1" and "2", each with a multi-language label; getCode
 * returns the code and getName returns the label's description text.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum EpdmUndmTaskActEnum {

    SCHEDULE("1", new MultiLangEnumBridge("定时执行", "EpdmUndmTaskActEnum_1", "epm-epbs-common")),

    ONCE("2", new MultiLangEnumBridge("仅部署时执行一次", "EpdmUndmTaskActEnum_2", "epm-epbs-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    EpdmUndmTaskActEnum(String code, MultiLangEnumBridge name) {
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
