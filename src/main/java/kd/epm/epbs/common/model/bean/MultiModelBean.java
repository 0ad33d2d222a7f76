/*
 * Builds a business model bean whose dimension priority order is split from the comma-separated
 * "priority" field after the parent init runs.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public class MultiModelBean extends BizModelBean {

    /**
     * Empty unless init finds a non-empty priority string.
     */
    private List<String> dimPriorityList = new ArrayList<>(10);

    public MultiModelBean(EpbsModelCache modelCache, BizModelTypeEnum bizModelType) {
        super(modelCache, bizModelType);
    }

    @Override
    public List<String> getDimPriorityList() {
        return dimPriorityList;
    }

    protected void setDimPriorityList(List<String> dimPriorityList) {
        this.dimPriorityList = dimPriorityList;
    }

    @Override
    public BizModelBean init(DynamicObject dy) {
        super.init(dy);

        String priority = dy.getString("priority");
        if (!priority.isEmpty()) {
            // Only the whole string is trimmed, so "A, B" yields "A" and " B"; Arrays.asList gives
            // a fixed-size list.
            setDimPriorityList(Arrays.asList(dy.getString("priority").trim().split(",")));
        }
        return this;
    }
}
