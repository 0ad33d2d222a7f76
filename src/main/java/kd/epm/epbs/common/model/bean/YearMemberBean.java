/*
 * A member bean that also records whether the year is a standard year, filled from the row's
 * isstandard column.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.algo.Row;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

public class YearMemberBean extends MemberBean{

    private boolean isStandardYear;

    public boolean isStandardYear() {
        return isStandardYear;
    }

    protected void setStandardYear(boolean standardYear) {
        isStandardYear = standardYear;
    }

    @Override
    public MemberBean init(Row treeMember, DimTypeBean dimTypeBean, BaseMemberBean baseMemberBean, EpbsMemberCache memberCache) {
        // Base initialization runs first, so the flag is set on top of the shared member fields.
        super.init(treeMember, dimTypeBean,baseMemberBean,memberCache);
        setStandardYear(treeMember.getBoolean("isstandard"));
        return  this;
    }
}
