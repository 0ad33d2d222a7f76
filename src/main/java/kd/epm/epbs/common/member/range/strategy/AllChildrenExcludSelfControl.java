package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 所有下级不包含自己
 */
public class AllChildrenExcludSelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // All descendants. The "!" after the long number keeps the member itself out, e.g. "A!B"
        // matches "A!B!C" and "A!B!C!D" but not "A!B" or "A!BC".
        return new QFilter("longnumber", "like", item.getLongNum() + "!%");
    }

}
