/*
 * Lists the two update modes for derived values, each with a code and a localized display name.
 */
package kd.epm.epbs.common.enums.rules;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum DerivationUpdateSetEnum {
    EMPTY("0",new MultiLangEnumBridge("仅更新无值记录","DerivationUpdateSetEnum_1","epm-epbs-common")),
    ALL("1",new MultiLangEnumBridge("全量更新","DerivationUpdateSetEnum_2","epm-epbs-common")),
    ;
    private final String code ;
    private final MultiLangEnumBridge name ;

    DerivationUpdateSetEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Matches by code and falls back to ALL for any unknown or null code, so callers never get
     * null.
     */
    public static DerivationUpdateSetEnum getBy(String code){
        for (DerivationUpdateSetEnum val : DerivationUpdateSetEnum.values()) {
            if(val.getCode().equals(code)){
                return val;
            }
        }
        return ALL ;
    }

    public String getCode() {
        return code;
    }

    /**
     * Resolved through the bridge on each call, so the text follows the current language.
     */
    public String getName() {
        return name.getDescription();
    }
}
