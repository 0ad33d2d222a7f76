/*
 * Visits only the member itself, through the inherited get; initCapacity is 1 so the single id
 * fits exactly.
 */
package kd.epm.epbs.common.util.collection;

import kd.epm.epbs.common.model.bean.MemberBean;

/**获取当前节点自身
 */
public class OnlyMemIterable extends MemIterable {

    @Override
    protected int initCapacity(MemberBean bean) {
        return 1;
    }
}
