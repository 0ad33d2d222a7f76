/*
 * Read-only contract for a dimension member: its identity, its place in the tree (parent,
 * children, level, long number), a referenced member id for shared members, and strings for view,
 * aggregation, storage and data type.
 */
package kd.epm.epbs.common.model.bean;

import java.util.List;

public interface IMemberBean {

    Long getId();

    String getNumber();

    List<? extends IMemberBean> getChildren();

    boolean isShare();

    /**
     * 是否叶节点
     *
     * @return
     */
    boolean isLeaf();

    Long getRefMemberId();

    Integer getLevel();

    /**
     * 获取长编码
     */
    String getLongNumber();

    /**
     * 父节点Id
     * @return
     */
    Long getParentId();

    /**
     *父节点
     */
    IMemberBean getParent();

    Long getViewId();

    String getAggoprt();

    String getStorageType();

    String getDataType();
}
