package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级明细包含自己
 */
public class AllChildrenOnlyDetailIncSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // Leaf descendants, plus the member itself by id whether or not it is a leaf.
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum() + "!%");
        memberQfilter.and("isleaf", "=", true);
        memberQfilter.or(new QFilter("id", "=", item.getMemberId()));
        return memberQfilter;
    }

}
