/*
 * Generic tree node keyed by a Long id and parent id that carries either a field map or a typed
 * row, depending on the constructor used; the other one stays null. Children collect in a list
 * through addChild, which ignores null and returns this so calls chain, and getChildren hands out
 * that same list.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RowTreeNode<T> {
    private Long id;
    private Long pid;
    private Map<String,Object> data;
    protected List<RowTreeNode<T>> children = new ArrayList<>(10);

    private T row;


    public RowTreeNode(Long id, Long pid, Map<String, Object> data) {
        this.id = id;
        this.pid = pid;
        this.data = data;
    }

    public RowTreeNode(Long id, Long pid, T row) {
        this.id = id;
        this.pid = pid;
        this.row = row;
    }




    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public List<RowTreeNode<T>> getChildren() {
        return children;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }


    public RowTreeNode<T> addChild(RowTreeNode<T> node) {
        if (node != null) {
            getChildren().add(node);
        }
        return this;
    }

    public T getRow() {
        return row;
    }
}
