/*
 * Finds, once at class load, the OlapDataTypes constant named bigDecimal in any letter case; the
 * field stays null if none matches, and if several match the last one is kept.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.olap.metadata.OlapDataTypes;

public class OlapDataTypesConstant {

    /**
     * OlapDataTypes 中名为 bigDecimal 的枚举项，按名称查找获取
     */
    public static OlapDataTypes bigDecimalEnum = null;

    static {

        OlapDataTypes[] enumConstants = OlapDataTypes.class.getEnumConstants();
        for (OlapDataTypes enumConstant : enumConstants) {
            if(enumConstant.name().equalsIgnoreCase("bigDecimal")){
                bigDecimalEnum = enumConstant;
            }
        }
    }
}
