/*
 * Adds a business number, fixed when constructed, to PermDimItem's group id, dimension numbers and
 * binaryPos; only binaryPos can be changed afterwards, through setBinaryPos.
 */
package kd.epm.epbs.common.cache.permset.bean;

/**
 * description: 组合权限项 ：<业务编码,维度组ID,[维度1,维度2...]>
 *
 */
public class PermBizGroupItem extends PermDimItem {

    // 业务编码
    private final String bizNumber;

    public PermBizGroupItem(String bizNumber, Long groupSetId, String[] dimNums, int binaryPos) {
        super(groupSetId, dimNums, binaryPos);
        this.bizNumber = bizNumber;
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public void setBinaryPos(int binaryPos) {
        this.binaryPos = binaryPos;
    }
}
