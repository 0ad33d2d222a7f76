/*
 * Two page kinds with codes "1" and "2" and localized names. getEnum resolves a code and defaults
 * to DATABASE.
 */
package kd.epm.epbs.common.enums;

/**
 * 查看基础资料F7时 打开的页面类型
 */
public enum BaseDataF7TypeEnum {

    CATALOG("1", new MultiLangEnumBridge("基础资料分类","BaseDataF7TypeEnum_1","epm-epbs-common")),
    DATABASE("2", new MultiLangEnumBridge("基础资料","BaseDataF7TypeEnum_2","epm-epbs-common")),
    ;

    private final String code;
    private MultiLangEnumBridge name;

    BaseDataF7TypeEnum(String code, MultiLangEnumBridge name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name.loadKDString();
    }



    /**
     * Matches the code exactly. A null or unknown code, such as "3", gives DATABASE.
     */
    public static BaseDataF7TypeEnum getEnum(String code){
        for (BaseDataF7TypeEnum value : BaseDataF7TypeEnum.values()) {
            if (value.getCode().equals(code)){
                return value;
            }
        }
        return DATABASE;
    }

}
