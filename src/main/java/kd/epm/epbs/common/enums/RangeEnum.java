/*
 * Defines the member-range choices. Each constant pairs a localized label, a string number, an
 * integer index, a member iterable and a range-control strategy. Lookup methods resolve a range
 * from its label, index or number, and each fails differently: null for an unknown label, ONLY for
 * an unknown or unparsable index, and an exception for an unknown number. The iterable and control
 * objects are created once at class load and are shared by every caller of that constant. LEVEL
 * and LEVEL_EXCLUDE carry no range control.
 */
package kd.epm.epbs.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.member.range.strategy.AllChildrenDetailNotIncludeControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenExcludSelfControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenIncSelfControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenNotDetailIncludeControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenNotDetailNotIncludeControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenOnlyDetailControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenOnlyDetailIncSelfControl;
import kd.epm.epbs.common.member.range.strategy.AllChildrenOnlyNonDetailControl;
import kd.epm.epbs.common.member.range.strategy.BrotherExcludeSelfControl;
import kd.epm.epbs.common.member.range.strategy.BrotherIncSelfControl;
import kd.epm.epbs.common.member.range.strategy.DirectChildrenExcludSelfControl;
import kd.epm.epbs.common.member.range.strategy.DirectChildrenIncSelfControl;
import kd.epm.epbs.common.member.range.strategy.IRangeControl;
import kd.epm.epbs.common.member.range.strategy.OnlySelfControl;
import kd.epm.epbs.common.util.StringUtils;
import kd.epm.epbs.common.util.collection.AllChildrenMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenNoLeafExcludeSelfMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenNoLeafIncludeSelfMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenNoLeafMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenOnlyLeafAndSelfMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenOnlyLeafMemIterable;
import kd.epm.epbs.common.util.collection.AllChildrenOnlyLeafNotIncludeSelfEMemIterable;
import kd.epm.epbs.common.util.collection.AllMemIterable;
import kd.epm.epbs.common.util.collection.DirectSubAndSelfMemIterable;
import kd.epm.epbs.common.util.collection.DirectSubExcludeMemIterable;
import kd.epm.epbs.common.util.collection.MemIterable;
import kd.epm.epbs.common.util.collection.NoneDefineIterable;
import kd.epm.epbs.common.util.collection.OnlyMemIterable;
import kd.epm.epbs.common.util.collection.PeersExcludeMemIterable;
import kd.epm.epbs.common.util.collection.PeersMemIterable;

/**
 * 范围枚举类
 *
 */
public enum RangeEnum {
    /**
     * 只自己
     */
    ONLY(new MultiLangEnumBridge("仅自己","RangeEnum_1","epm-epbs-common"), "This", 10,new OnlyMemIterable(),new OnlySelfControl()),
    /**
     * 直接下级(不含自己)
     */
    DIRECTSUB_EXCLUDE(new MultiLangEnumBridge("直接下级_不含自己","RangeEnum_2","epm-epbs-common"), "DirectsubExclude", 20,
            new DirectSubExcludeMemIterable(),new DirectChildrenExcludSelfControl()),
    /**
     * 直接下级(含自己)
     */
    DIRECTSUB(new MultiLangEnumBridge("直接下级_含自己","RangeEnum_3","epm-epbs-common"), "Directsub", 30,
            new DirectSubAndSelfMemIterable(),new DirectChildrenIncSelfControl()),
    /**
     * 所有下级(不含自己)
     */
    ALL_EXCLUDE(new MultiLangEnumBridge("所有下级_不含自己","RangeEnum_4","epm-epbs-common"), "Children", 40,
            new AllChildrenMemIterable(),new AllChildrenExcludSelfControl()),
    /**
     * 所有下级(含自己)
     */
    ALL(new MultiLangEnumBridge("所有下级_含自己","RangeEnum_5","epm-epbs-common"), "All", 50,
            new AllMemIterable(),new AllChildrenIncSelfControl()),
    /**
     * 所有平级(不包含自己)
     */
    PEERS_EXCLUDE(new MultiLangEnumBridge("所有平级_不含自己","RangeEnum_6","epm-epbs-common"), "PeersExclude", 60,
            new PeersExcludeMemIterable(),new BrotherExcludeSelfControl()),
    /**
     * 所有平级（包含自己）
     */
    PEERS(new MultiLangEnumBridge("所有平级_含自己","RangeEnum_7","epm-epbs-common"), "Peers", 70,
            new PeersMemIterable(),new BrotherIncSelfControl()),
    /**
     * 所有下级(仅明细成员)
     */
    ALL_DETAIL(new MultiLangEnumBridge("所有下级_仅明细成员","RangeEnum_8","epm-epbs-common"), "Detail", 90,
            new AllChildrenOnlyLeafMemIterable(),new AllChildrenOnlyDetailControl()),
    /**
     * 所有下级(仅明细成员,含自己)
     */
    ALL_DETAIL_INCLUDE(new MultiLangEnumBridge("所有下级_仅明细成员_含自己","RangeEnum_9","epm-epbs-common"), "AllDetailInclude", 100,
            new AllChildrenOnlyLeafAndSelfMemIterable(),new AllChildrenOnlyDetailIncSelfControl()),
    /**
     * 所有下级(仅非明细成员)
     */
    ALL_NOTDETAIL(new MultiLangEnumBridge("所有下级_仅非明细成员","RangeEnum_10","epm-epbs-common"), "AllNotDetail", 110,
            new AllChildrenNoLeafMemIterable(),new AllChildrenOnlyNonDetailControl()),
    /**
     * 所有下级(仅明细成员,不含自己)
     */
    ALL_DETAIL_NOT_INCLUDE(new MultiLangEnumBridge("所有下级_仅明细成员_不含自己","RangeEnum_13","epm-epbs-common"), "AllDetailNotInclude", 120,
            new AllChildrenOnlyLeafNotIncludeSelfEMemIterable(),new AllChildrenDetailNotIncludeControl()),
    /**
     * 所有下级(仅非明细成员,含自己)
     */
    ALL_NOTDETAIL_INCLUDE(new MultiLangEnumBridge("所有下级_仅非明细成员_含自己","RangeEnum_14","epm-epbs-common"), "AllNotdetailInclude", 130,
            new AllChildrenNoLeafIncludeSelfMemIterable(),new AllChildrenNotDetailIncludeControl()),
    /**
     * 所有下级(仅非明细成员,不含自己)
     */
    ALL_NOTDETAIL_NOT_INCLUDE(new MultiLangEnumBridge("所有下级_仅非明细成员_不含自己","RangeEnum_15","epm-epbs-common"), "AllNotDetailNotInclude", 140,
            new AllChildrenNoLeafExcludeSelfMemIterable(),new AllChildrenNotDetailNotIncludeControl()),

    /**
     * 指定下级(含自己)
     */
    LEVEL(new MultiLangEnumBridge("指定下级_含自己","RangeEnum_11","epm-epbs-common"), "Level", 170,new NoneDefineIterable(),null),
    /**
     * 指定下级(不含自己)
     */
    LEVEL_EXCLUDE(new MultiLangEnumBridge("指定下级_不含自己","RangeEnum_12","epm-epbs-common"), "LevelExclude", 180,LEVEL.iter,null);

    /**
     * Supplies the localized display text; getName and getRangeByName both read it through
     * loadKDString, so the text depends on the language in effect at call time.
     */
    private MultiLangEnumBridge bridge;
    /**
     * String code matched by getRangeByNumber, e.g. "Peers" for PEERS.
     */
    private String number;
    /**
     * Integer code matched by both getRangeByVal overloads and used as the key in getRangeEnumMap.
     * The values are distinct: 10 to 140, then 170 and 180, with gaps such as 80 that match no
     * constant.
     */
    private int index;
    /**
     * LEVEL_EXCLUDE passes LEVEL.iter here, so both level ranges hold the same NoneDefineIterable
     * instance. This works because LEVEL is constructed before LEVEL_EXCLUDE in declaration order.
     */
    private MemIterable iter;
    /**
     * Null only for LEVEL and LEVEL_EXCLUDE; callers read it through getRangeControl, which
     * rejects the null.
     */
    private IRangeControl rangeControl;


    RangeEnum(MultiLangEnumBridge bridge, String number, int index,MemIterable iter,IRangeControl rangeControl) {
        this.bridge = bridge;
        this.number = number;
        this.index = index;
        this.iter = iter;
        this.rangeControl = rangeControl;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Index as text, e.g. "50" for ALL, which is the form the String overload of getRangeByVal
     * parses.
     */
    public String getIndStr(){
        return String.valueOf(index);
    }

    /**
     * Compares each constant's localized label with name in declaration order, so a label in a
     * language other than the current one finds nothing. Returns null on no match, including a
     * null name.
     */
    public static RangeEnum getRangeByName(String name) {
        for (RangeEnum r : values()) {
            if (r.bridge.loadKDString().equals(name)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Linear search by index; any unmatched value falls back to ONLY rather than null, so 80 and 0
     * both yield ONLY.
     */
    public static RangeEnum getRangeByVal(int val) {
        for (RangeEnum r : values()) {
            if (r.index == val) {
                return r;
            }
        }
        return ONLY;
    }

    /**
     * Same fallback as the int overload, but for text: an empty value returns ONLY, "50" yields
     * ALL, and "abc" throws NumberFormatException inside the try, which is caught and also yields
     * ONLY.
     */
    public static RangeEnum getRangeByVal(String val) {
        if (StringUtils.isEmpty(val)){
            return ONLY;
        }
        try {
            int _val = Integer.parseInt(val);
            for (RangeEnum r : values()) {
                if (r.index == _val) {
                    return r;
                }
            }
        }catch (Exception ex){
            return ONLY;
        }

        // Reached when the text parsed but matched no index, e.g. "160".
        return ONLY;
    }

    /**
     * Unlike the index lookups this has no default: an unknown or null number throws, since no
     * stored number equals null.
     */
    public static RangeEnum getRangeByNumber(String number) {
        for (RangeEnum r : values()) {
            if (r.number.equals(number)) {
                return r;
            }
        }
        throw new RuntimeException("RangeEnum error value:" + number);
    }

    public String getNumber() {
        return number;
    }

    /**
     * 不含指定下级的所有范围
     */
    public static RangeEnum[] valuesByNoLevel() {
        // Copies the values into a mutable list because the list from Arrays.asList cannot have
        // elements removed. removeIf then drops the two level ranges, keeping declaration order,
        // so 13 constants remain.
        List<RangeEnum> oldRanges = new ArrayList<>(16);
        oldRanges.addAll(Arrays.asList(RangeEnum.values()));
        oldRanges.removeIf(item -> item == LEVEL || item == LEVEL_EXCLUDE);

        return oldRanges.toArray(new RangeEnum[oldRanges.size()]);
    }

    /**
     * Builds a new map on each call, keyed by index. Because the indexes are distinct, it holds
     * all 15 constants and no entry is overwritten.
     */
    public static Map<Integer, RangeEnum> getRangeEnumMap() {
        Map<Integer, RangeEnum> map = new HashMap<>(16);
        for (RangeEnum r : values()) {
            map.put(r.index, r);
        }
        return map;
    }

    /**
     * Returns this constant's shared iterable, the same object for every caller.
     */
    public MemIterable getIter() {
        return iter;
    }

    /**
     * Throws for LEVEL and LEVEL_EXCLUDE, whose control is null, with the localized name in the
     * message; every other constant returns its strategy.
     */
    public IRangeControl getRangeControl() {
        if (rangeControl == null){
            throw  new RuntimeException("not support perm Range:"+getName());
        }
        return rangeControl;
    }
}
