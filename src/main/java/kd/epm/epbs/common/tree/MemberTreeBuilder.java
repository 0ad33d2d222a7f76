/*
 * Builds a member tree: the context is set directly in the constructor, and node creation is
 * handed to MemberTreeBuilderHelper.
 */
package kd.epm.epbs.common.tree;

import kd.bos.entity.tree.TreeNode;

public class MemberTreeBuilder extends AbstractTreeBuilder<MemberTreeContext>{

    public MemberTreeBuilder(MemberTreeContext cxt)
    {
        this._cxt = cxt;
    }


    @Override
    protected TreeNode createTreeNode() {
        return MemberTreeBuilderHelper.createTreeNode(this._cxt);
    }

}
