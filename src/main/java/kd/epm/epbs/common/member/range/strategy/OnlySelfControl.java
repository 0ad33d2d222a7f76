/*
 * Range strategy that narrows a member range to the single member the item names; only the item's
 * member id is read.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * 仅自己
 */
public class OnlySelfControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        // The member itself, by id.
        return new QFilter("id", "=", item.getMemberId());
    }

}
