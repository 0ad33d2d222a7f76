/*
 * Holds the enum definition for one model and item, loaded through EnumFactory in init. It looks
 * up enum values by number or id, collects values for a list of ids, finds the highest sequence
 * under a parent and expands a value's subtree. init must run before any lookup, since enumBean
 * stays null until then.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalLong;

import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.EnumFactory;
import kd.epm.epbs.common.model.bean.EnumValueBean;

public class EpbsEnumCache {

    private long modelId;

    private long itemId;

    private EnumBean enumBean;

    /**
     * Protected so the helper in this package can initialize instances it creates by reflection.
     */
    protected void init(long modelId, long itemId) {
        this.modelId = modelId;
        this.itemId = itemId;
        enumBean = new EnumFactory().queryBeanMap(this.modelId, this.itemId);
    }

    public EnumValueBean getEnumValue(String number) {
        return enumBean.getEnumValueBeanMap().get(number);
    }

    public EnumValueBean getEnumValue(Long id) {
        return enumBean.getEnumValueBeanByIdMap().get(id);
    }

    /**
     * Ids with no matching value are skipped, so the result can be shorter than the input list.
     */
    public List<EnumValueBean> getEnumValues(List<Long> ids) {
        List<EnumValueBean> enums = new ArrayList<>(ids.size());
        for (Long id : ids) {
            EnumValueBean member = getEnumValue(id);
            if (member != null) {
                enums.add(member);
            }
        }
        return enums;
    }

    public EnumBean getEnum(){
        return enumBean;
    }

    /**
     * Takes the largest seq among values whose parent number equals the argument and returns 0
     * when none match; for children with seq 1, 4 and 2 the result is 4.
     */
    public Long getMaxDseqWithParentNumber(String parentNumber) {
        OptionalLong maxDseqOptional = enumBean.getEnumValueBeanMap()
                .values()
                .stream()
                .filter(bean -> bean.getParentNumber().equals(parentNumber))
                .mapToLong(EnumValueBean::getSeq)
                .max();
        return maxDseqOptional.isPresent() ? maxDseqOptional.getAsLong() : 0L;
    }

    /**
     * Depth-first pre-order: the value itself, then each child followed by that child's
     * descendants, each child looked up again by id. For A with children B (which has child D) and
     * C, the result is A, B, D, C.
     */
    public List<EnumValueBean> getAllChildIncludeSelf(Long enumValId) {
        EnumValueBean member = getEnumValue(enumValId);
        List<EnumValueBean> result = new ArrayList<>(32);
        result.add(member);
        List<EnumValueBean> directChildren = member.getChildren();
        if (directChildren == null || directChildren.isEmpty()){
            return result;
        }
        for (EnumValueBean child : directChildren) {
            List<EnumValueBean> childAllChildren = this.getAllChildIncludeSelf(child.getId());
            result.addAll(childAllChildren);
        }
        return result;
    }

    public long getModelId() {
        return modelId;
    }

    public long getItemId() {
        return itemId;
    }
}
