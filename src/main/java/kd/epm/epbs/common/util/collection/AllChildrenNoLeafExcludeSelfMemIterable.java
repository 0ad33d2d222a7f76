/*
 * Visits every non-leaf descendant of a member but not the member itself. It reuses the parent
 * class's recursion, which starts at each direct child instead of at the root. getByFun stops at
 * the first false from func.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取所有非叶子子级成员,不包括当前节点
 */
public class AllChildrenNoLeafExcludeSelfMemIterable extends AllChildrenNoLeafMemIterable{
    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // A leaf child is dropped by iterator, so a root whose children are all leaves yields
        // nothing.
        root.getChildren().forEach(e->iterator(e,consumer));
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        for (MemberBean e : root.getChildren()) {
            if (!iteratorFunc(e,func)){
                return;
            }
        }
    }
}
