package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 直接下级不包含自己
 */
public class DirectChildrenExcludSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // Direct children: members whose parent is this member.
        return new QFilter("parent", "=", item.getMemberId());
    }

}
