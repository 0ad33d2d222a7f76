/*
 * Builds the member filter for leaf members at or below the item.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * All下级明细
 */
public class AllChildrenOnlyDetailControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        QFilter memberQfilter;
        // A leaf item has nothing below it, so the filter falls back to its own id; otherwise it
        // takes the leaf rows under its long number.
        if(item.isLeaf()){
            memberQfilter = new QFilter("id", "=", item.getMemberId());
        }else{
            memberQfilter = new QFilter("longnumber", "like", item.getLongNum()+"!%");
            memberQfilter.and("isleaf", "=", true);
        }

        return memberQfilter;
    }

}
