/*
 * Lists the relation types returned by getRelationType, each with a string code and a localized
 * name.
 */
package kd.epm.epbs.common.model.bean.relation;

import java.util.Objects;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum RelationTypeEnum {

    DIMLIB("1", new MultiLangEnumBridge("维度库", "RelationTypeEnum_1", "epm-epbs-common")),
    MODEL("2", new MultiLangEnumBridge("模型", "RelationTypeEnum_2", "epm-epbs-common")),
    BASICDATA("3", new MultiLangEnumBridge("基础资料", "RelationTypeEnum_3", "epm-epbs-common")),
    NOTHING("4", new MultiLangEnumBridge("无", "RelationTypeEnum_4", "epm-epbs-common"));

    /**
     * The code compared by getEnumByNum, from 1 to 4.
     */
    private final String type;

    private final MultiLangEnumBridge name;

    RelationTypeEnum(String type, MultiLangEnumBridge name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    /**
     * Matches on the code, so "2" gives MODEL; an unknown or null code falls back to NOTHING
     * instead of returning null.
     */
    public static RelationTypeEnum getEnumByNum(String type) {
        for (RelationTypeEnum typeEnum : values()) {
            if (Objects.equals(typeEnum.getType(), type)) {
                return typeEnum;
            }
        }
        return NOTHING;
    }
}
