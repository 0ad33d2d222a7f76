package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有平级包含自己
 */
public class BrotherIncSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // Members under the same parent, the member itself among them. A member without a parent
        // (parent 0) matches only itself.
        if (item.getParentId() == 0L) {
            return new QFilter("id", "=", item.getMemberId());
        }
        return new QFilter("parent", "=", item.getParentId());
    }

}
