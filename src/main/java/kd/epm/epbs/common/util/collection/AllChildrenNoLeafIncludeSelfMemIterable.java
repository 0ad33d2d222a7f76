/*
 * Visits the member itself, then every non-leaf descendant in pre-order, reusing the parent
 * class's recursion for the children. getByFun stops at the first false from func, and a false for
 * the root skips all descendants.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取所有非叶子子级成员以及当前节点
 */
public class AllChildrenNoLeafIncludeSelfMemIterable extends AllChildrenNoLeafMemIterable {
    @Override
    public void get(MemberBean root,Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // The root is passed even when it is a leaf, unlike the inherited get, which would drop a
        // leaf root.
        consumer.accept(root);
        root.getChildren().forEach(e->iterator(e,consumer));
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        if (!func.apply(root)){
            return;
        }
        for (MemberBean e : root.getChildren()) {
            if (!iteratorFunc(e,func)){
                return;
            }
        }
    }

}
