/*
 * Builds the member filter for non-leaf rows under the item's long number, adding the item's own
 * id only when the item is not a leaf.
 */
package kd.epm.epbs.common.member.range.strategy;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.member.range.MemberRangeItem;

/**
 * All下级非明细
 */
public class AllChildrenOnlyNonDetailControl implements IRangeControl{

    @Override
    public QFilter buildMemberQfilterByScope(MemberRangeItem item) {
        QFilter memberQfilter = new QFilter("longnumber", "like", item.getLongNum()+"!%")
                .and("isleaf", "=", false);
        if(!item.isLeaf()){
            memberQfilter.or("id","=",item.getMemberId());
        }
        return memberQfilter;
    }

}
