/*
 * Extends the platform tree node with a permission flag that starts as true. The children setter
 * is routed through PermTreeNodeConverter during Jackson deserialization, so child objects in the
 * JSON are built as PermTreeNode. Because each child carries the same setter, the rule repeats at
 * every depth.
 */
package kd.epm.epbs.common.tree;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class PermTreeNode extends TreeNode {
    private boolean hasperm=true;

    public PermTreeNode(String parent, String id, String text) {
        this(parent, id, text, null);
    }

    public PermTreeNode(String parent, String id, String text, Object data) {
        super(parent, id, text, data);
    }


    public PermTreeNode() {
    }


    public boolean isHasperm() {
        return hasperm;
    }

    public void setHasperm(boolean hasperm) {
        this.hasperm = hasperm;
    }

    @Override
    @JsonDeserialize(
            converter = PermTreeNodeConverter.class
    )
    public void setChildren(List<TreeNode> arrayList) {
        super.setChildren(arrayList);
    }
}
