/*
 * Builds the member filter for leaf rows whose longnumber starts with the item's long number plus
 * "!", so the item's own row is left out.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级明细不包含
 */
public class AllChildrenDetailNotIncludeControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum()+"!%");
        memberQfilter.and("isleaf", "=", true);
        return memberQfilter;
    }
}
