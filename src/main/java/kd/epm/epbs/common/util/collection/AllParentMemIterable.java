/*
 * Visits the ancestors of a member, nearest first, up to the top, without the member itself. For
 * example, for D under C under A, get(D) gives C and then A. Both the plain and the function walk
 * start at the parent and recurse upward until getParent returns null, and the function walk stops
 * at the first false.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取所有的父级成员,不包括当前
 */
public class AllParentMemIterable extends MemIterable {

    @Override
    protected void iterator(MemberBean bean, Consumer<MemberBean> consumer) {
        // A null bean is the normal way the climb ends, past the top member, not an error.
        if (bean!=null){
            consumer.accept(bean);
            iterator(bean.getParent(),consumer);
        }
    }

    @Override
    public void get(MemberBean root,Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // Starting at the parent leaves the member itself out; a top-level member with no parent
        // yields nothing.
        iterator(root.getParent(),consumer);
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        iteratorFunc(root.getParent(),func);
    }

    @Override
    protected boolean iteratorFunc(MemberBean bean, Function<MemberBean,Boolean> func) {
        if (bean!=null) {
            // A false stops the climb, so the more distant ancestors are never given to func.
            if (!func.apply(bean)) {
                return false;
            }else{
                if (!iteratorFunc(bean.getParent(), func)) {
                    return false;
                }
            }
        }
        return false;
    }

}
