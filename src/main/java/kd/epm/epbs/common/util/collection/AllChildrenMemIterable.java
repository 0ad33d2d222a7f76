/*
 * Walks every descendant of a member in depth-first pre-order, leaving the member itself out. The
 * inherited get and getByFun start at each direct child, and these two overrides make the walk
 * recurse from there.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取所有子级成员,不包括当前节点
 *
 */
public class AllChildrenMemIterable extends DirectSubExcludeMemIterable {

    @Override
    protected void iterator(MemberBean bean, Consumer<MemberBean> consumer) {
        consumer.accept(bean);
        bean.getChildren().forEach(e->iterator(e,consumer));
    }

    @Override
    protected boolean iteratorFunc(MemberBean bean, Function<MemberBean,Boolean> func) {
        // A false from func skips this node's subtree and is returned up through every caller's
        // loop, so the whole walk ends there.
        if (func.apply(bean)){
            for (MemberBean child : bean.getChildren()) {
                if (!iteratorFunc(child,func)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
