/*
 * Visits the non-leaf members of a subtree in depth-first pre-order and drops every leaf. Through
 * the inherited get, the root is included only when it is not a leaf. The recursion is shared with
 * the include-self and exclude-self subclasses, which override only the starting point.
 */
package kd.epm.epbs.common.util.collection;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取全部非叶子子级成员
 */
public class AllChildrenNoLeafMemIterable extends MemIterable {

    @Override
    public void iterator(MemberBean root, Consumer<MemberBean> consumer) {
        // A leaf is neither passed nor descended into, so recursion ends there; every non-leaf
        // node is still reached, because all its ancestors are non-leaves too.
        if (!root.isLeaf()){
            consumer.accept(root);
            root.getChildren().forEach(e->iterator(e,consumer));
        }
    }

    @Override
    public boolean iteratorFunc(MemberBean root, Function<MemberBean,Boolean> func) {
        if (!root.isLeaf()){
            // A false from func stops the whole walk: each caller's loop returns at once on a
            // false result.
            if (!func.apply(root)){
                return false;
            }
            List<MemberBean> children = root.getChildren();
            for (MemberBean bean : children) {
                if (!iteratorFunc(bean, func)) {
                    return false;
                }
            }
        }
        // A leaf returns true without calling func, so the walk goes on to its next sibling.
        return true;
    }
}
