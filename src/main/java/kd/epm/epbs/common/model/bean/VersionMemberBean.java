/*
 * A version dimension member that adds a version type read from the tree row.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.algo.Row;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

public class VersionMemberBean extends MemberBean {

    private String versionType;

    public String getVersionType() {
        return versionType;
    }

    private void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    @Override
    public MemberBean init(Row treeMember, DimTypeBean dimTypeBean, BaseMemberBean baseMemberBean, EpbsMemberCache memberCache) {
        super.init(treeMember, dimTypeBean, baseMemberBean, memberCache);

        // Read after the parent init fills the shared member fields; the private setter means only
        // init assigns it.
        setVersionType(treeMember.getString("versiontype"));

        return this;
    }

}
