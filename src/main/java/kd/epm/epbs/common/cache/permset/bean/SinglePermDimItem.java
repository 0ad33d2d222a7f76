package kd.epm.epbs.common.cache.permset.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 单维度权限项，同时记录包含该维度的多维度组合与业务组合
 *
 */
public class SinglePermDimItem extends PermDimItem {

    // 维度对应的实体编码
    private final String entityNumber;
    // 是否需要自行判断权限
    private final boolean hasPerm;
    // 包含该维度的多维度组合，未加入时为null
    private List<MatchPermSetItem> dimGroups;
    // 业务编码 -> 包含该维度的业务组合
    private final Map<String, List<MatchPermSetItem>> bizGroups = new HashMap<>(4);

    public SinglePermDimItem(Long groupSetId, String[] dimNums, String entityNumber, Integer binaryPos, boolean hasPerm) {
        super(groupSetId, dimNums, binaryPos);
        this.entityNumber = entityNumber;
        this.hasPerm = hasPerm;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public boolean isHasPerm() {
        return hasPerm;
    }

    /**
     * index is this dimension's place inside the group.
     */
    public void addDimGroup(int index, PermDimGroupItem group) {
        if (dimGroups == null) {
            dimGroups = new ArrayList<>(2);
        }
        dimGroups.add(new MatchPermSetItem(index, group));
    }

    /**
     * Groups are kept per business number, in the order they are added.
     */
    public void addBizGroup(int index, PermBizGroupItem group) {
        bizGroups.computeIfAbsent(group.getBizNumber(), k -> new ArrayList<>(2)).add(new MatchPermSetItem(index, group));
    }

    /**
     * Never null: a business number without groups gives an empty list.
     */
    public Iterable<MatchPermSetItem> getBizGroups(String bizNumber) {
        return bizGroups.getOrDefault(bizNumber, Collections.emptyList());
    }

    /**
     * Null while the dimension belongs to no multi-dimension group.
     */
    public Iterable<MatchPermSetItem> getDimGroups() {
        return dimGroups;
    }
}
