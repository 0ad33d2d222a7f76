/*
 * Maps a stored property-field type code to a type. For each type it tells whether values are kept
 * in a separate entity and, if so, which entity and which key field. Only ENUM, DIMENSION and
 * BASEDATA carry values; the last two share epbs_propertydefinedvalue keyed by property.
 */
package kd.epm.epbs.common.enums.model;

/**
 * @Description 属性字段类型
 */
public enum PropTypeEnum {
    /**
     * 文本
     */
    TEXT("1", false, null, null),

    /**
     * 枚举
     */
    ENUM("2", true, "epbs_enum_val", "enumitemid"),

    /**
     * 时间
     */
    TIME("3", false, null, null),

    /**
     * 数值
     */
    NUMBER("4", false, null, null),

    /**
     * 维度
     */
    DIMENSION("5", true, "epbs_propertydefinedvalue", "property"),

    /**
     * 基础资料
     */
    BASEDATA("6", true, "epbs_propertydefinedvalue", "property");

    private final String value;
    private final boolean hasPropValue;
    private final String baseEntityId;
    /**
     * Filled from the constructor's groupKey argument. It is null whenever hasPropValue is false.
     */
    private final String propValueMainKey;

    public String getValue() {
        return value;
    }

    public boolean isHasPropValue() {
        return hasPropValue;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public String getPropValueMainKey() {
        return this.propValueMainKey;
    }

    PropTypeEnum(String value, boolean hasPropValue, String baseEntityId, String groupKey) {
        this.value = value;
        this.hasPropValue = hasPropValue;
        this.baseEntityId = baseEntityId;
        this.propValueMainKey = groupKey;
    }

    /**
     * Compares from the constant's side, so a null argument does not throw. Any unmatched code,
     * such as "7" or null, yields TEXT.
     */
    public static PropTypeEnum getPropTypeEnum(String value) {
        for (PropTypeEnum propTypeEnum : PropTypeEnum.values()) {
            if (propTypeEnum.value.equals(value)) {
                return propTypeEnum;
            }
        }
        return TEXT;
    }
}
