/*
 * Account types, each with a numeric string code from "1" to "5" and a localized name from its
 * MultiLangEnumBridge. The static lookups scan values() in declaration order and return the first
 * match, or null if none matches.
 */
package kd.epm.epbs.common.check;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum AccountTypeEnum {
    asset("1", new MultiLangEnumBridge("资产", "AccountTypeEnum_1", "epm-epml-common")),
    liab("2", new MultiLangEnumBridge("负债", "AccountTypeEnum_2", "epm-epml-common")),
    loss("3", new MultiLangEnumBridge("损益", "AccountTypeEnum_3", "epm-epml-common")),
    cash_in("4", new MultiLangEnumBridge("现金流入", "AccountTypeEnum_4", "epm-epml-common")),
    cash_out("5", new MultiLangEnumBridge("现金流出", "AccountTypeEnum_5", "epm-epml-common"));

    private String code;
    private MultiLangEnumBridge bridge;

    public String getName() {
        return bridge.getDescription();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public void setBridge(MultiLangEnumBridge bridge) {
        this.bridge = bridge;
    }

    AccountTypeEnum(String code, MultiLangEnumBridge bridge){
        this.code = code;
        this.bridge = bridge;
    }


    /**
     * True only for loss, cash_in and cash_out; asset, liab and null all give false.
     */
    public static boolean isLossOrCash(AccountTypeEnum typeEnum){
        return AccountTypeEnum.loss == typeEnum || AccountTypeEnum.cash_in == typeEnum
            || AccountTypeEnum.cash_out == typeEnum;
    }



    /**
     * The comparison is typeEnum.getCode().equals(code), so a null code just finds nothing and
     * returns null; for example, "3" returns loss.
     */
    public static AccountTypeEnum getByCode(String code){
        for(AccountTypeEnum typeEnum: AccountTypeEnum.values()){
            if(typeEnum.getCode().equals(code)){
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Matches against the text the bridge returns from getDescription, so the name has to be in
     * exactly that form. A null name returns null.
     */
    public static AccountTypeEnum getByName(String name){
        for(AccountTypeEnum typeEnum: AccountTypeEnum.values()){
            if(typeEnum.getName().equals(name)){
                return typeEnum;
            }
        }
        return null;
    }
}
