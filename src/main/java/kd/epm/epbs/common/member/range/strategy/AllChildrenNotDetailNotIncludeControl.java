/*
 * Builds the member filter for non-leaf rows whose longnumber starts with the item's long number
 * plus "!"; the item's own row does not match.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级非明细不包含
 */
public class AllChildrenNotDetailNotIncludeControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum()+"!%");
        memberQfilter.and("isleaf", "=", false);
        return memberQfilter;
    }
}
