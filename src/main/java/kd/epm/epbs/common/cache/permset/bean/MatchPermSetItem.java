package kd.epm.epbs.common.cache.permset.bean;

import java.io.Serializable;

/**
 * description: 命中的权限设置项：权限项及命中维度在组合中的位置
 *
 */
public class MatchPermSetItem implements Serializable {

    /**
     * Index of the matched dimension inside the item's dimension combination; 0 for items matched
     * as a whole.
     */
    private final int index;

    private final PermDimItem item;

    public MatchPermSetItem(int index, PermDimItem item) {
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public PermDimItem getItem() {
        return item;
    }
}
