/*
 * Visits the direct children of a member and not the member itself. Each child goes through
 * iterator, which here just passes it on, so subclasses can make the walk deeper by overriding
 * iterator and iteratorFunc while keeping this starting point. initCapacity matches the child
 * count.
 */
package kd.epm.epbs.common.util.collection;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 只获取直接子级
 */
public class DirectSubExcludeMemIterable extends MemIterable {

    @Override
    public void get(MemberBean root,Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // Each child goes through the overridable iterator rather than straight to the consumer,
        // so a subclass with a recursive iterator reaches the whole subtree.
        root.getChildren().forEach(e->iterator(e,consumer));
    }


    @Override
    protected int initCapacity(MemberBean bean) {
       return bean.getChildren().size();
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        List<MemberBean> children = root.getChildren();
        // The loop stops at the first child for which iteratorFunc returns false; children after
        // it are not visited.
        for (MemberBean child : children) {
            if (!iteratorFunc(child,func)){
                return;
            }
        }
    }


}
