package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有平级不包含自己
 */
public class BrotherExcludeSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // Members under the same parent, without the member itself. A member without a parent
        // (parent 0) has no siblings, so nothing matches then.
        if (item.getParentId() == 0L) {
            return new QFilter("1", "=", 0);
        }
        QFilter memberQfilter = new QFilter("parent", "=", item.getParentId());
        memberQfilter.and("id", "<>", item.getMemberId());
        return memberQfilter;
    }

}
