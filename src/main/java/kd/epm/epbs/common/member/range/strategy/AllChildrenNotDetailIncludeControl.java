/*
 * Builds the member filter for non-leaf rows whose longnumber starts with the item's long number
 * plus "!".
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级非明细包含
 */
public class AllChildrenNotDetailIncludeControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum()+"!%");
        memberQfilter.and("isleaf", "=", false);
        // The or adds a match on the item's own id, so the item itself is also included.
        memberQfilter.or(new QFilter("id", "=", item.getMemberId()));
        return memberQfilter;
    }

}
