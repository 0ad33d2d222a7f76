/*
 * Visits a member and then its direct children only. Because this class keeps the base iterator,
 * which passes a node without recursing, no grandchildren are reached. getByFun skips the children
 * when func returns false for the root.
 */
package kd.epm.epbs.common.util.collection;

import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 获取下级成员以及自身
 */
public class DirectSubAndSelfMemIterable extends DirectSubExcludeMemIterable {

    @Override
    public void get(MemberBean root, Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        consumer.accept(root);
        // The parent class's get goes through the children only, so the root is passed once only,
        // first.
        super.get(root, consumer);
    }

    @Override
    protected int initCapacity(MemberBean bean) {
        // Direct child count plus one slot for the root, which fits the result exactly.
        return bean.getChildren().size()+1;
    }

    @Override
    public void getByFun(MemberBean root, Function<MemberBean, Boolean> func) {
        if (root==null){
            return;
        }
        if (func.apply(root)){
            super.getByFun(root,func);
        }
    }
}
