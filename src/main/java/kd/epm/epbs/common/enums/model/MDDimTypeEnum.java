/*
 * Classifies multidimensional dimensions as normal, extended or measure under codes "1" to "3",
 * resolved either from a stored code or from a relation type together with a metric flag.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;

/**
 * 多维维度类型
 */
public enum MDDimTypeEnum {

    NORMAL("1"),
    EXDEND("2"),
    MEASURE("3");

    private final String type;

    MDDimTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static MDDimTypeEnum getMDDimTypeEnum(String type) {
        // An empty string maps to NORMAL; null skips this check, matches no code and reaches the
        // IllegalArgumentException.
        if("".equals(type)){
            return NORMAL;
        }
        for (MDDimTypeEnum typeEnum : values()) {
            if (typeEnum.getType().equals(type)) {
                return typeEnum;
            }
        }
        throw new IllegalArgumentException("invalid MDDimType value:"+type);
    }

    /**
     * The DIMLIB and MODEL relation types give NORMAL before isMetric is read; for any other type
     * isMetric is unboxed, so it must be non-null, and it picks MEASURE when true and EXDEND when
     * false.
     */
    public static MDDimTypeEnum getMDDimTypeEnum(String type,Boolean isMetric) {
        if(RelationTypeEnum.DIMLIB.getType().equals(type)||RelationTypeEnum.MODEL.getType().equals(type)){
            return NORMAL;
        }
        if(isMetric){
            return MEASURE;
        }
        return EXDEND;
    }

}
