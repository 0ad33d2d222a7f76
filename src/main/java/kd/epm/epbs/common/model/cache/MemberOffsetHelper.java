/*
 * Finds the member a given number of places before or after a member among the members at its
 * level in the same view, caching each result per thread by member id and offset.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.Pair;

public class MemberOffsetHelper {

    /**
     * 属性算式
     * 获取相对时间偏移成员
     * @param memberBean 当前成员
     * @param offset 相对时间偏移
     * @return (多偏移几年, 偏移后的成员)
     */
    public static Pair<Integer, MemberBean> getOffsetMember(MemberBean memberBean, int offset) {
        if (memberBean == null) {
            throw new KDBizException(ResManager.loadKDString("成员不存在。", "EpbsModelCache_27", "epm-epbs-common"));
        }
        return ThreadCache.get("getOffsetMemberWithYear"+memberBean.getId()+"_"+offset, ()->{
            int yearOffset = 0;
            int offsetStep = 0;
            // For period dimensions, offsetStep is the count of same-level members and the new
            // index wraps around it, with the overflow returned as years; with 12 months, index 10
            // and offset 3 give index 1 and one year, and offset -12 from index 0 gives index 0
            // and -1 year. Other types keep the raw index and a year offset of 0.
            if(memberBean.getDimTypeEnum() == DimTypeEnum.Period){
                //这里考虑所有同级成员
                offsetStep = memberBean.getBaseMemberBean().getMemberCache().getSameLevelMembers(memberBean).size();
            }
            // A breadth-first walk from the view's root collects the members at the target level
            // in tree order, notes the given member's position by identity, and goes no deeper
            // than that level.
            int index = -1;
            MemberBean rootMember = memberBean.getBaseMemberBean().getMemberCache().getRootMember(memberBean.getViewId());
            List<MemberBean> sameLevelMembers = new ArrayList<>(10);
            List<MemberBean> queue = new ArrayList<>();
            queue.add(rootMember);
            while (!queue.isEmpty()) {
                MemberBean current = queue.remove(0);
                if (Objects.equals(current.getLevel(), memberBean.getLevel())) {
                    sameLevelMembers.add(current);
                    if (current == memberBean) {
                        index = sameLevelMembers.size() - 1;
                    }
                    continue;
                }
                if (current.getLevel() < memberBean.getLevel() && current.getChildren() != null) {
                    queue.addAll(current.getChildren());
                }
            }
            int newIndex = index + offset;
            if(offsetStep != 0){
                yearOffset = Math.floorDiv(newIndex, offsetStep);
                newIndex = Math.floorMod(newIndex, offsetStep);
            }
            // An index outside the collected list raises a business error.
            if (0 <= newIndex && newIndex < sameLevelMembers.size()) {
                MemberBean newMember = sameLevelMembers.get(newIndex);
                return Pair.onePair(yearOffset, newMember);
            }
            throw new KDBizException(ResManager.loadKDString("偏移后的成员不存在。", "EpbsModelCache_28", "epm-epbs-common"));
        });
    }

}
