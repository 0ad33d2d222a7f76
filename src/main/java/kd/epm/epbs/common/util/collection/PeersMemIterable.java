/*
 * Visits every child of a member's parent, the member included, by running the direct-children
 * walk on the parent. A top-level member with no parent is treated as its own only peer. getByFun
 * follows the same two cases and stops at the first false.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取同级成员--包含自身
 */
public class PeersMemIterable extends DirectSubExcludeMemIterable {

    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        if (root.getParent()!=null){
            // The parent's child list contains root, so root is passed in its place among its
            // siblings, not first.
            super.get(root.getParent(), consumer);
        }else{
            consumer.accept(root);
        }
    }

    @Override
    protected int initCapacity(MemberBean bean) {
        // Matches the parent's child count exactly, root included; a top-level member yields only
        // itself, hence 1.
        return bean.getParent()!=null?bean.getParent().getChildren().size():1;
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        if (root.getParent()!=null){
            super.getByFun(root.getParent(),func);
        }else{
            // With no parent, root is its only peer, so func is called once and its result needs
            // no check.
            func.apply(root);
        }
    }

}
