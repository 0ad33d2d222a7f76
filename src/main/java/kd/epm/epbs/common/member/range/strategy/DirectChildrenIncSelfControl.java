/*
 * Range strategy whose filter keeps a member's direct children and the member itself; it reads
 * only the item's member id, never its long number or parent.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 直接下级包含自己
 */
public class DirectChildrenIncSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // Direct children, plus the member itself by id.
        QFilter memberQfilter = new QFilter("parent", "=", item.getMemberId());
        memberQfilter.or(new QFilter("id", "=", item.getMemberId()));
        return memberQfilter;
    }

}
