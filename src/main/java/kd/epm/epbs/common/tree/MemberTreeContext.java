/*
 * Carries the model, dimension and view ids and the chosen member ids that MemberTreeBuilderHelper
 * needs, on top of the shared tree display settings.
 */
package kd.epm.epbs.common.tree;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MemberTreeContext extends TreeContext {

    private static final long serialVersionUID = 7771884837202954570L;
    /**
     * 模型id
     */
    private long modelId;
    /**
     * 维度id
     */
    private long dimId;
    /**
     * 树视图id
     */
    private long viewId;

    /**
     * 成员集合
     */
    private Set<Long> memberIds;


    /**
     * The set is stored as given. If it is null, MemberTreeBuilderHelper returns a placeholder
     * root; otherwise the helper disables every node whose id is not in the set.
     */
    public MemberTreeContext(long modelId, long dimId, long viewId, @NotNull Set<Long> memberIds) {
        this.modelId = modelId;
        this.dimId = dimId;
        this.viewId = viewId;
        this.memberIds = memberIds;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getDimId() {
        return dimId;
    }

    public void setDimId(long dimId) {
        this.dimId = dimId;
    }

    public long getViewId() {
        return viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public Set<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(Set<Long> memberIds) {
        this.memberIds = memberIds;
    }
}
