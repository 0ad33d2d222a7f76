/*
 * Visits every leaf descendant of a member but never the member itself, reusing the parent class's
 * leaf-only recursion from each direct child. A leaf root yields nothing, and getByFun stops at
 * the first false from func.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

// 获取所有的叶子子级成员,不包括当前节点
public class AllChildrenOnlyLeafNotIncludeSelfEMemIterable extends AllChildrenOnlyLeafMemIterable {
    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // A leaf root has no descendants to report, and its own leaf status must not lead to it
        // being passed on.
        if (!root.isLeaf()){
            root.getChildren().forEach(e->iterator(e,consumer));
        }
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        if (!root.isLeaf()) {
            for (MemberBean e : root.getChildren()) {
                if (!iteratorFunc(e, func)) {
                    return;
                }
            }
        }
    }

}
