/*
 * Lists the ways a model can be created, pairing each multilingual label with a string code from
 * "1" to "5"; callers read the code through getValue and the label through getName. No lookup from
 * a code back to a constant is provided here, so callers compare getValue results themselves.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 模型创建方式
 */
public enum BizModelCreateTypeEnum {
    /**
     * 新增、选入、业务模型维度、合并、新增字段
     */
    ADDDMIN(new MultiLangEnumBridge("新增维度","BizModelCreateTypeEnum_1","epm-epbs-common"),"1"),SELECTDIM(new MultiLangEnumBridge("选入维度","BizModelCreateTypeEnum_2","epm-epbs-common"),"2"),BUSINESSDIM(new MultiLangEnumBridge("业务模型维度","BizModelCreateTypeEnum_3","epm-epbs-common"),"3"),CONSOLIDATION(new MultiLangEnumBridge("合并抵销创建","BizModelCreateTypeEnum_4","epm-epbs-common"),"4"),
    NEW_FIELD(new MultiLangEnumBridge("新增字段","BizModelCreateTypeEnum_5","epm-epbs-common"),"5");

    private final MultiLangEnumBridge name;

    public MultiLangEnumBridge getName() {
        return name;
    }

    private final String value;

    BizModelCreateTypeEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
