/*
 * One permission dimension in a combination, identified by a dimension group id, with an array of
 * dimension numbers and a binary position. It can build a "!"-joined key from those numbers, and
 * it supports deep-enough cloning and lookup of a number's index. The combination key is built
 * lazily and cached in a field, so it reflects dimNums as they were when first requested.
 */
package kd.epm.epbs.common.cache.permset.bean;

import com.google.common.base.Joiner;

import java.io.Serializable;
import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * description: 组合中的一个权限维度项 ：<维度组ID,[文本,预算]>
 *
 */
public class PermDimItem implements Serializable, Cloneable {

    // 维度二进制表示位置值
    protected int binaryPos;
    // 组合下的多个维度Number <(文本,预算)>
    private String[] dimNums;
    // 组合Key
    private String dimCombKey;
    // 维度组ID
    private Long groupSetId;

    /**
     * The array is stored by reference; only clone makes an independent copy of it.
     */
    public PermDimItem(Long groupSetId, String[] dimNums, int binaryPos) {
        this.groupSetId = groupSetId;
        this.dimNums = dimNums;
        this.binaryPos = binaryPos;
    }

    public int getBinaryPos() {
        return binaryPos;
    }

    public String[] getDimNums() {
        return dimNums;
    }

    /**
     * For example, dimNums {"a", "b"} gives "a!b". The key is computed once and then reused, and
     * it stays null while dimNums is null.
     */
    public String getDimCombKey() {
        if (dimCombKey == null && dimNums != null) {
            dimCombKey = Joiner.on("!").join(dimNums);
        }
        return dimCombKey;
    }

    public Long getGroupSetId() {
        return groupSetId;
    }

    /**
     * super.clone gives a shallow copy, including any cached combination key. Copying dimNums
     * afterwards means changes to one item's array don't reach the other. An empty array is left
     * shared, since it has no elements to change.
     */
    @Override
    public Object clone() {
        try {
            PermDimItem item = (PermDimItem) super.clone();
            if (dimNums != null && dimNums.length > 0) {
                item.dimNums = Arrays.copyOf(dimNums, dimNums.length);
            }
            return item;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch turns the checked exception into a
            // localized business exception if it is ever reached.
            throw new KDBizException(ResManager.loadKDString("数据克隆失败。", "PermDimItem_1", "epm-epbs-common", new Object[0]));
        }
    }


    /**
     * Returns the first index whose element equals the given string, or -1 if none does. A null
     * argument or a null dimNums throws NullPointerException.
     */
    public int indexof(String dimnumstr) {
        for (int i = 0; i < dimNums.length; i++) {
            if (dimnumstr.equals(dimNums[i])) {
                return i;
            }
        }
        return -1;
    }

}
