/*
 * Lists debit/credit direction settings under index codes "0" to "2", with labels supplied by
 * private factory methods called while the constants are built. get resolves an index and falls
 * back to NONE, while getByName matches against the loaded label text and returns null when
 * nothing matches.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum  DrCRDirectEnum {
    /**
     * The static factory methods can be called in these constant initializers because static
     * methods, unlike static fields, are usable while enum constants are being constructed.
     */
    NONE(getNONE(),"0"),
    BORROW_PLUS_lOAN_MINUS(getBORROW_PLUS_lOAN_MINUS(),"1"),
    BORROW_MINUS_lOAN_PLUS(getBORROW_MINUS_lOAN_PLUS(),"2");

    private  MultiLangEnumBridge name;
    private  String index;

    private static MultiLangEnumBridge getNONE(){
       return new MultiLangEnumBridge("无","DrCRDirectEnum_1","epm-epbs-common");
    }
    private static MultiLangEnumBridge getBORROW_MINUS_lOAN_PLUS(){
        return new MultiLangEnumBridge("借减贷加","DrCRDirectEnum_2","epm-epbs-common");
    }
    private static MultiLangEnumBridge getBORROW_PLUS_lOAN_MINUS(){
        return new MultiLangEnumBridge("借加贷减","DrCRDirectEnum_3","epm-epbs-common");
    }
    DrCRDirectEnum(MultiLangEnumBridge name,String index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return this.name.loadKDString();
    }

    public String getIndex() {
        return this.index;
    }
    public static DrCRDirectEnum get(String index){
        for(DrCRDirectEnum obj : DrCRDirectEnum.values()){
            if(obj.getIndex().equals(index)){
                return obj;
            }
        }
        return NONE;
    }
    /**
     * Compares against getName, which loads the label text on every call, so a name matches only
     * if it equals exactly the text the loader returns.
     */
    public static DrCRDirectEnum getByName(String name){
        for(DrCRDirectEnum obj : DrCRDirectEnum.values()){
            if(obj.getName().equals(name)){
                return obj;
            }
        }
        return null;
    }
}
