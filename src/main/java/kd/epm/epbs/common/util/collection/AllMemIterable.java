/*
 * Visits a member and its entire subtree in depth-first pre-order. The root is added here, and the
 * parent class then walks all descendants through its recursive iterator.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取所有成员
 */
public class AllMemIterable extends AllChildrenMemIterable {

    @Override
    public void get(MemberBean root,Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        consumer.accept(root);
        // super.get begins at the direct children, so the root is passed once only, ahead of them.
        super.get(root, consumer);
    }

    @Override
    protected int initCapacity(MemberBean bean) {
        // Only the direct child count plus one for the root, so this is just a starting size;
        // deeper descendants make the list grow.
        return bean.getChildren().size()+1;
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        // A false for the root leaves out every descendant.
        if (func.apply(root)){
            super.getByFun(root,func);
        }
    }
}
