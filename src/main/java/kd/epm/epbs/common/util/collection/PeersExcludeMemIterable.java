/*
 * Visits the other children of a member's parent, leaving the member out, in the parent's child
 * order. A member with no parent has no peers and yields nothing. getByFun stops at the first
 * false from func.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取同级成员--不包含自身
 */
public class PeersExcludeMemIterable extends MemIterable {

    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root!=null && root.getParent()!=null){
            root.getParent().getChildren().forEach(e->{
                // Skipping uses reference identity, so a distinct object that compares equal to
                // root is still visited.
                if (root!=e){
                    iterator(e,consumer);
                }
            });
        }
    }

    @Override
    protected int initCapacity(MemberBean bean) {
        // The parent's child count includes the member itself, so it is one more than needed; a
        // top-level member gets 1.
        return bean.getParent()!=null?bean.getParent().getChildren().size():1;
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root!=null && root.getParent()!=null){
            for (MemberBean child : root.getParent().getChildren()) {
                // The member itself is skipped without calling func, so it cannot end the loop.
                if (root!=child){
                    if (!iteratorFunc(child,func)){
                        return;
                    }
                }
            }
        }
    }
}
