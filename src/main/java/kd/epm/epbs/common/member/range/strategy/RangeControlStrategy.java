package kd.epm.epbs.common.member.range.strategy;

import kd.epm.epbs.common.enums.RangeEnum;

public class RangeControlStrategy {
    /**
     * 通过范围控制 获取控制类型
     * @param range
     * @return
     */
    public static IRangeControl getContolByRange(RangeEnum range) {
        // Returns null for a null range, and callers dereference the result directly.
        if(range != null){
            return range.getRangeControl();
        }
        return null;
    }

}
