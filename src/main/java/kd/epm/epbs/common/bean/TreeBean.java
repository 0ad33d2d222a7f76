/*
 * Links nodes into a tree through a parent reference and a lazily created child list. It walks the
 * tree up or down with a callback whose return value says whether to go on. R is the concrete node
 * type, which is why the walks cast this to R.
 */
package kd.epm.epbs.common.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import kd.epm.epbs.common.util.CollectionUtils;

/**
 * 用于维护树形层级关系
 *
 */
public class TreeBean<T,R  extends TreeBean> {

    T id;

    R parent;

    List<R> childs;

    public TreeBean() {
    }

    public TreeBean(T id) {
        this.id = id;
    }

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    public R getParent() {
        return parent;
    }

    public void setParent(R parent) {
        this.parent = parent;
    }

    public List<R> getChilds() {
        return childs;
    }

    public void setChilds(List<R> childs) {
        this.childs = childs;
    }

    public void addChild(R child) {
        // The list is created on the first add; addChild does not set the child's parent, so
        // callers link both sides.
        if (childs == null) {
            childs = new ArrayList<>(10);
        }
        childs.add(child);
    }
    public Boolean iterateUpContainSelf(Function<R, Boolean> func) {
        // Tests this node first; false stops before any ancestor is visited.
        if (func.apply((R)this)) {
            return iterateUp(func);
        }
        return false;
    }

    public Boolean iterateUp(Function<R, Boolean> func) {
        // Visits ancestors nearest first and ends at the root or at the first callback that
        // returns false.
        if (parent == null || !func.apply(parent)) {
            return false; // cancel
        }
        return parent.iterateUp(func);
    }

    public Boolean iterateDownContainSelf(Function<R, Boolean> func) {
        if (func.apply((R)this)) {
            return iterateDown(func);
        }
        // A false from this node skips its subtree yet returns true, so a caller looping over
        // siblings moves on.
        return true; // continue iterate the sibling nodes
    }

    /**
     * Preorder walk: a false on a child stops its remaining siblings at this level, but the result
     * of the child's own subtree walk is ignored, so a stop deeper down does not end the outer
     * loops.
     */
    public boolean iterateDown(Function<R, Boolean> func) {
        if (CollectionUtils.isNotEmpty(childs)) {
            for (R child : childs) {
                if (!func.apply(child)) {
                    return false;
                }
                child.iterateDown(func);
            }
        }
        return true; // continue iterate the sibling nodes
    }

}
