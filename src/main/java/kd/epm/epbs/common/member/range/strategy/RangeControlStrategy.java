package kd.epm.epbs.common.member.range.strategy;

import kd.epm.epbs.common.enums.RangeEnum;

public class RangeControlStrategy {
    /**
     * 通过范围控制 获取控制类型
     * @param range
     * @return
     */
    public static IRangeControl getContolByRange(RangeEnum range) {
        // A null range, as custom property items may have, is taken as ONLY, the fallback that
        // RangeEnum.getRangeByVal uses for a missing range.
        if(range != null){
            return range.getRangeControl();
        }
        return RangeEnum.ONLY.getRangeControl();
    }

}
