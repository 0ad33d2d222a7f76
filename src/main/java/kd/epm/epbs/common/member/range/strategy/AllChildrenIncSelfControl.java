package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级包含自己
 */
public class AllChildrenIncSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // All descendants by long-number prefix, plus the member itself by id.
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum() + "!%");
        memberQfilter.or(new QFilter("id", "=", item.getMemberId()));
        return memberQfilter;
    }

}
