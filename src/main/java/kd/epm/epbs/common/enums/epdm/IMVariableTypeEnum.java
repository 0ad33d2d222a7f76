/*
 * Gives each variable kind a string code, which Jackson serializes through @JsonValue.
 */
package kd.epm.epbs.common.enums.epdm;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public enum IMVariableTypeEnum {
    Default("0"),
    Custom("1");
    private String value;

    private IMVariableTypeEnum(String v) {
        value = v;
    }

    @JsonValue
    public String getCode() {
        return value;
    }

    /**
     * Exact match only; null or any unrecognised code such as "x" yields Default.
     */
    public static IMVariableTypeEnum getByCode(String code){
        for (IMVariableTypeEnum v: IMVariableTypeEnum.values()){
            if (Objects.equals(v.getCode(), code) ){
                return v;
            }
        }
        return Default;
    }
}
