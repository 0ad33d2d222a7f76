/*
 * Category permission tree item that maps each permission category id to an integer permission
 * value. Rows are loaded with addRecordRow and looked up in check, which tests a DataPermTypeEnum
 * bit against the stored value. The generic give, write and other getters return null, so the data
 * is reached only through getData and check.
 */
package kd.epm.epbs.common.cache.permset.bean;

import java.util.HashMap;
import java.util.Map;

import kd.epm.epbs.common.enums.DataPermTypeEnum;

/**
 * description: 分类权限数据树项
 *
 *
 */
public class PermClassTreeItem extends IDataPermTreeItem<Map<Long, Integer>> {


    public PermClassTreeItem(long version) {
        this.version = version;
    }

    //分类权限数据
    Map<Long/*分类Id*/, Integer/*权限值*/> data = new HashMap<>(16);


    @Override
    public Map<Long, Integer> getGive() {
        return null;
    }

    @Override
    public Map<Long, Integer> getWrite() {
        return null;
    }

    @Override
    public Map<Long, Integer> getRead() {
        return null;
    }

    @Override
    public Map<Long, Integer> getNo() {
        return null;
    }

    @Override
    public Map<Long, Integer> getManager() {
        return null;
    }

    @Override
    public Map<Long, Integer> getExcept() {
        return null;
    }

    /**
     * Adding a row for a category id that is already present replaces its earlier permission
     * value.
     */
    public void addRecordRow(long permClassId, int permval) {
        data.put(permClassId, permval);
    }

    /**
     * Returns the live map rather than a copy, so callers can change what check sees.
     */
    public Map<Long, Integer> getData() {
        return data;
    }

    /**
     * With a stored value, the check passes when it shares any bit with the type's value. For
     * example, a stored 6 passes a type valued 2 (6 & 2 = 2) and fails a type valued 1 (6 & 1 =
     * 0).
     */
    public boolean check(long permclassId, DataPermTypeEnum permType) {
        Integer permval = getData().get(permclassId);
        if (permval == null) {
            // 数据不存在时，仅读写和写权限校验通过
            return permType == DataPermTypeEnum.READ_WRITE || DataPermTypeEnum.WRITE == permType;
        }
        if ((permType.getVal() & permval) != 0) {
            return true;
        }
        return false;
    }


}
