/*
 * Lists storage-level field types, each with a lowercase type number and the default value used
 * for that type.
 */
package kd.epm.epbs.common.enums;

import java.math.BigDecimal;

/**
 * 具有数据库属性的类型，
 */
public enum DbFieldDateTypeEnum {
    /**
     * Text-like types default to a single space rather than an empty string, BOOLEAN defaults to
     * the string "0", and DATETIME has no default (null).
     */
    DECIMAL("decimal", BigDecimal.ZERO),
    BIGDECIMAL("bigdecimal", BigDecimal.ZERO),
    BOOLEAN("boolean", "0"),
    TEXT("text", " "),
    VARCHAR("varchar", " "),
    CHAR("char", " "),
    DATETIME("datetime", null),
    INTEGER("integer", 0),
    LONG("long", 0L)
    ;

    private final String number;
    private final Object defValue;

    public String getNumber() {
        return number;
    }

    public Object getDefValue(){
        return defValue ;
    }

    DbFieldDateTypeEnum(String number, Object defValue) {
        this.number = number;
        this.defValue = defValue;
    }

    /**
     * Exact, case-sensitive match; unlike the lookups in BizModelErDataTypeEnum this one returns
     * null when nothing matches.
     */
    public static DbFieldDateTypeEnum getByNumber(String number) {
        for (DbFieldDateTypeEnum typeEnum : DbFieldDateTypeEnum.values()) {
            if (typeEnum.getNumber().equals(number)) {
                return typeEnum;
            }
        }
        return null;
    }

}
