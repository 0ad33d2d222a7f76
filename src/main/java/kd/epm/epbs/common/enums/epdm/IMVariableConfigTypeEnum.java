/*
 * Pairs each variable configuration kind with a string code. Through @JsonValue, Jackson writes
 * that code in place of the constant name.
 */
package kd.epm.epbs.common.enums.epdm;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public enum IMVariableConfigTypeEnum {
    ProgramCompute("0"),//程序计算
    DimensionMember("1");//维度成员
    private String value;
    private IMVariableConfigTypeEnum(String v) {
        value = v;
    }

    @JsonValue
    public String getCode() {
        return value;
    }

    /**
     * Objects.equals needs an exact match, so null or an unknown code such as "2" falls back to
     * ProgramCompute rather than failing.
     */
    public static IMVariableConfigTypeEnum getByCode(String code){
        for (IMVariableConfigTypeEnum v: IMVariableConfigTypeEnum.values()){
            if (Objects.equals(v.getCode(), code) ){
                return v;
            }
        }
        return ProgramCompute;
    }
}
