package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 多维度组合权限项 ：<维度组ID,[维度1,维度2...]>
 *
 */
public class PermDimGroupItem extends PermDimItem {

    public PermDimGroupItem(Long groupSetId, String[] dimNums, int binaryPos) {
        super(groupSetId, dimNums, binaryPos);
    }

    /**
     * Set once the group is complete, from the bits of the dimensions it combines.
     */
    public void setBinaryPos(int binaryPos) {
        this.binaryPos = binaryPos;
    }
}
