/*
 * Base of the member tree walks. get and getByFun choose where a walk starts, iterator and
 * iteratorFunc decide how it goes on from a node, and subclasses override these to pick self,
 * children, descendants, ancestors or peers. The collection helpers run get and gather ids or
 * numbers, with initCapacity giving a size hint for the id collections. By default, a walk covers
 * the root alone.
 */
package kd.epm.epbs.common.util.collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.epm.epbs.common.model.bean.MemberBean;

public abstract class MemIterable {
    /**
     * Default step: pass the node on and go no further; subclasses that recurse override this.
     */
    protected void iterator(MemberBean bean, Consumer<MemberBean> consumer){
        consumer.accept(bean);
    }

    public void get(MemberBean root,Consumer<MemberBean> consumer) {
        if (root==null){
            return;
        }
        iterator(root,consumer);
    }

    /**
     * func works as a keep-going flag: a subclass ends its walk at the first false. A null Boolean
     * from func throws NullPointerException when it is unboxed.
     */
    public void getByFun(MemberBean root, Function<MemberBean,Boolean> func){
        if (root==null){
            return;
        }
        iteratorFunc(root, func);
    }

    protected boolean iteratorFunc(MemberBean bean, Function<MemberBean,Boolean> func) {
        // Unboxes func's result, so a null Boolean here throws NullPointerException.
        return func.apply(bean);
    }

    /**
     * Only a starting size for the id collections; a wrong estimate costs resizing, not
     * correctness.
     */
    protected int initCapacity(MemberBean bean){
        return 10;
    }

    /**
     * Ids come in the order that get visits the members; a null bean gives a new empty list, and
     * get is not called.
     */
    public List<Long> getMemberIdList(MemberBean bean){
        if (bean!=null){
            List<Long> list = new ArrayList<>(initCapacity(bean));
            get(bean, e->list.add(e.getId()));
            return list;
        }
        return new ArrayList<Long>(10);
    }

    /**
     * Repeated ids collapse into one, and visit order is lost in the hash set.
     */
    public Set<Long> getMemberIdSet(MemberBean bean){
        if (bean!=null){
            Set<Long> list = new HashSet<>(initCapacity(bean));
            get(bean, e->list.add(e.getId()));
            return list;
        }
        return new HashSet<>(16);
    }

    /**
     * Uses a fixed starting size of 10 instead of initCapacity, and keeps the visit order and any
     * repeated numbers.
     */
    public List<String> getMemberNumList(MemberBean bean){
        if (bean!=null){
            List<String> list = new ArrayList<>(10);
            get(bean, e-> list.add(e.getNumber()));
            return list;
        }
        return new ArrayList<>(10);
    }

    /**
     * Repeated numbers collapse into one; a null bean gives an empty set.
     */
    public Set<String> getMemberNumSet(MemberBean bean){
        if (bean!=null){
            Set<String> list = new HashSet<>(16);
            get(bean, e->list.add(e.getNumber()));
            return list;
        }
        return new HashSet<>(16);
    }
}
