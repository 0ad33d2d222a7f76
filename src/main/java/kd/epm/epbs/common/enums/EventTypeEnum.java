/*
 * Maps one-letter event type codes to event kinds, each with a localized name and, for C1 only, a
 * form identifier; getEventTypeEnumByType resolves a code back to its constant.
 */
package kd.epm.epbs.common.enums;

/**
 * 企业事件库-事件类型
 *
 */
public enum EventTypeEnum {
    /**
     * C1 is the only constant with a non-empty form; the others pass an empty string, so getForm
     * returns "" for them rather than null.
     */
    C1("C", "emr_rule_entity", new MultiLangEnumBridge("业务规则", "EventTypeEnum_1", "epm-epbs-common")),
    I2("I", "", new MultiLangEnumBridge("数据集成", "EventTypeEnum_2", "epm-epbs-common")),
    M3("M", "", new MultiLangEnumBridge("数据补录", "EventTypeEnum_3", "epm-epbs-common")),
    R4("R", "", new MultiLangEnumBridge("报表录入", "EventTypeEnum_4", "epm-epbs-common")),
    A5("A", "", new MultiLangEnumBridge("调整分录", "EventTypeEnum_5", "epm-epbs-common")),
    S6("S", "", new MultiLangEnumBridge("系统计算", "EventTypeEnum_6", "epm-epbs-common")),
    D7("D", "", new MultiLangEnumBridge("动态计算", "EventTypeEnum_7", "epm-epbs-common")),
    T8("T", "", new MultiLangEnumBridge("数据调整", "EventTypeEnum_8", "epm-epbs-common")),
    ;



    private String type;
    /**
     * 表单标识，业务规则使用
     */
    private String form;


    /**
     * 名称
     */
    private MultiLangEnumBridge bridge;
    EventTypeEnum(String type, String form, MultiLangEnumBridge bridge) {
        this.type = type;
        this.form = form;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    public String getForm() {
        return form;
    }

    public String getEventName() {
        return bridge.getDescription();
    }

    public static EventTypeEnum getEventTypeEnumByType(String type) {
        EventTypeEnum[] values = EventTypeEnum.values();
        for (EventTypeEnum value : values) {
            // The comparison ignores case, so "c" and "C" both give C1. An unknown code returns
            // null, and a null argument throws when toLowerCase is called on it.
            if (value.getType().equalsIgnoreCase(type.toLowerCase())) {
                return value;
            }
        }
        return null;
    }

}
