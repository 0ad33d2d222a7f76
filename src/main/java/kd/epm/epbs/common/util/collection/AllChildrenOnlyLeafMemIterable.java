/*
 * Visits only the leaf members of a subtree, in depth-first order, and descends through non-leaf
 * nodes without passing them on. Through the inherited get, a leaf root is passed as itself. For
 * example, for root A with children B (a leaf) and C, where C's only child is leaf D, the order is
 * B, D.
 */
package kd.epm.epbs.common.util.collection;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

// 获取所有的叶子子级成员
public class AllChildrenOnlyLeafMemIterable extends MemIterable {

    @Override
    public void iterator(MemberBean root, Consumer<MemberBean> consumer) {
        if (root.isLeaf()){
            consumer.accept(root);
        }else{
            root.getChildren().forEach(e->iterator(e,consumer));
        }
    }

    @Override
    public boolean iteratorFunc(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root.isLeaf()) {
            // The leaf's func result is the return value; a false is passed up through every
            // enclosing loop, which ends the walk.
            if (!func.apply(root)){
                return false;
            }
            return true;
        }
        List<MemberBean> children = root.getChildren();
        for (MemberBean bean : children) {
            // Stops at the first false from any leaf further down, so the leaves after it are
            // never given to func.
            if (!iteratorFunc(bean, func)) {
                return false;
            }
        }
        return true;
    }
}
