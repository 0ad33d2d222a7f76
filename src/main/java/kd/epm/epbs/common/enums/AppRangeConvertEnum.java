/*
 * Translates member range choices between RangeEnum and two integer codings, bcmInt and ebInt.
 * Most constants use the same code in both. Five constants have bcm code 0, and the two ANCESTOR
 * constants have no RangeEnum. Conversions from a code throw on unknown input, while conversion
 * from a RangeEnum returns null.
 */
package kd.epm.epbs.common.enums;

import kd.bos.exception.KDBizException;

public enum  AppRangeConvertEnum {
    ONLY(RangeEnum.ONLY,10,10),

    DIRECTSUB_EXCLUDE(RangeEnum.DIRECTSUB_EXCLUDE,20,20),

    DIRECTSUB(RangeEnum.DIRECTSUB,30,30),

    ALL_EXCLUDE(RangeEnum.ALL_EXCLUDE,40,40),

    ALL(RangeEnum.ALL,50,50),

    PEERS_EXCLUDE(RangeEnum.PEERS_EXCLUDE,60,60),

    PEERS(RangeEnum.PEERS,70,70),

    ALL_DETAIL(RangeEnum.ALL_DETAIL,90,90),

    ALL_DETAIL_INCLUDE(RangeEnum.ALL_DETAIL_INCLUDE,100,100),

    ALL_NOTDETAIL(RangeEnum.ALL_NOTDETAIL,110,110),

    /**
     * Bcm code 0 is shared by this constant and the four after it that use 0. getByBcm(0)
     * therefore always resolves to ALL_DETAIL_NOT_INCLUDE, the first in declaration order.
     */
    ALL_DETAIL_NOT_INCLUDE(RangeEnum.ALL_DETAIL_NOT_INCLUDE,0,120),

    ALL_NOTDETAIL_INCLUDE(RangeEnum.ALL_NOTDETAIL_INCLUDE,0,130),

    ALL_NOTDETAIL_NOT_INCLUDE(RangeEnum.ALL_NOTDETAIL_NOT_INCLUDE,0,140),

    /**
     * Because ANCESTOR is the first constant with a null range, getByRange(null) returns ANCESTOR.
     */
    ANCESTOR(null,0,150),

    ANCESTOR_EXCLUDE(null,0,160),

    LEVEL(RangeEnum.LEVEL,170,170),

    LEVEL_EXCLUDE(RangeEnum.LEVEL_EXCLUDE,180,180)
    ;
    private RangeEnum range;
    private int bcmInt;
    private int ebInt;

    AppRangeConvertEnum(RangeEnum range, int bcmInt, int ebInt ){
        this.range = range;
        this.bcmInt = bcmInt;
        this.ebInt = ebInt;
    }

    public RangeEnum getRange() {
        return range;
    }

    public int getBcmInt() {
        return bcmInt;
    }

    public int getEbInt() {
        return ebInt;
    }

    /**
     * The first match in declaration order wins.
     */
    public static AppRangeConvertEnum getByRange(RangeEnum range) {
        // Compares by identity. Returns null when no constant carries the given range.
        for (AppRangeConvertEnum value : AppRangeConvertEnum.values()){
            if (value.range == range){
                return value;
            }
        }
        return null;
    }
    /**
     * Unknown codes throw KDBizException. For example, 80 is absent and gives the message "not
     * support range 80!".
     */
    public static AppRangeConvertEnum getByBcm(int bcmInt) {
        for (AppRangeConvertEnum value : AppRangeConvertEnum.values()){
            if (value.bcmInt == bcmInt){
                return value;
            }
        }
        throw new KDBizException(String.format("not support range %s!", bcmInt));
    }

    /**
     * The eb codes run from 10 to 180 in steps of 10, skip 80, and are all distinct, so each valid
     * code maps to exactly one constant.
     */
    public static AppRangeConvertEnum getByEb(int ebInt) {
        for (AppRangeConvertEnum value : AppRangeConvertEnum.values()){
            if (value.ebInt == ebInt){
                return value;
            }
        }
        throw new KDBizException(String.format("not support range %s!", ebInt));
    }
}
