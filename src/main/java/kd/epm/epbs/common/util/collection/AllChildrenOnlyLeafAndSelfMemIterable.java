package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

// 获取所有的叶子子级成员以及当前节点
public class AllChildrenOnlyLeafAndSelfMemIterable extends AllChildrenOnlyLeafMemIterable {
    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        // The root is passed first, ahead of any leaf descendants; a leaf root only once.
        consumer.accept(root);
        if (!root.isLeaf()){
            super.get(root, consumer);
        }
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        // A false for the root skips the leaf walk entirely; a leaf root is called only once.
        if (func.apply(root) && !root.isLeaf()){
            super.getByFun(root, func);
        }
    }
}
