/*
 * Holds a dimension view's settings: its group, dimension and model ids, default and consolidation
 * flags, scope, period type with start and end month and day, and the intercompany references to
 * an entity dimension and view group. Values are set through protected setters and read through
 * public getters, and isGroup derives group status from groupId.
 */
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.PeriodTypeEnum;
import kd.epm.epbs.common.enums.model.ViewScopeEnum;

public class ViewBean extends BaseBean {
    /**
     * 视图组id
     */
    private long groupId;

    /**
     * 维度id
     */
    private long dimensionId;

    /**
     * 模型id
     */
    private long bizModelId;

    /**
     * 是否是这个维度的默认视图
     */
    private boolean isDefault;

    /**
     * 嵌入范围，前端展示用ui=belongedvs
     */
    private ViewScopeEnum viewScopeEnum;

    /**
     * 视图的时间类型
     *
     * @ref PeriodTypeEnum
     */
    private PeriodTypeEnum periodTypeEnum;

    /**
     * 时间视图取值的开始月
     */
    private int startMonth;

    /**
     * 时间视图取值的开始日
     */
    private int startDay;

    /**
     * 时间视图取值的结束月
     */
    private int endMonth;

    /**
     * 时间视图取值的结束日
     */
    private int endDay;
    private long businessdomainId;
    private boolean isConsolidation;
    private long entityDimensionId;
    /**
     * 内部公司视图所参考的实体维字段
     */
    private long icRefEntityDim;
    /**
     * 内部公司视图所参考的实体视图字段
     */
    private long icRefEntityViewGp;

    public long getDimensionId() {
        return dimensionId;
    }

    /**
     * Takes a boxed Long that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    protected void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Same unboxing as setDimensionId: a null group id throws.
     */
    protected void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    protected void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public ViewScopeEnum getViewScopeEnum() {
        return viewScopeEnum;
    }

    protected void setViewScopeEnum(ViewScopeEnum viewScopeEnum) {
        this.viewScopeEnum = viewScopeEnum;
    }

    public PeriodTypeEnum getPeriodTypeEnum() {
        return periodTypeEnum;
    }

    protected void setPeriodTypeEnum(PeriodTypeEnum periodTypeEnum) {
        this.periodTypeEnum = periodTypeEnum;
    }

    /**
     * Month and day fields are plain ints and read 0 until set.
     */
    public int getStartMonth() {
        return startMonth;
    }

    protected void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    protected void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndMonth() {
        return endMonth;
    }

    protected void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    protected void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    protected void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    /**
     * groupId is a primitive that starts at 0, so a bean whose group was never set also counts as
     * a group.
     */
    public boolean isGroup() {
        return groupId == 0L;//视图组，id=0
    }

    public long getBusinessdomainId() {
        return businessdomainId;
    }

    protected void setBusinessdomainId(long businessdomainId) {
        this.businessdomainId = businessdomainId;
    }

  /**
   * Plain flag, false until setConsolidation is called.
   */
  public boolean isConsolidation() {
    return isConsolidation;
  }

  protected void setConsolidation(boolean consolidation) {
    isConsolidation = consolidation;
  }


  public long getEntityDimensionId() {
    return entityDimensionId;
  }

  protected void setEntityDimensionId(long entityDimensionId) {
    this.entityDimensionId = entityDimensionId;
  }

    /**
     * Both intercompany reference ids are 0 until their setters run.
     */
    public long getIcRefEntityDim() {
        return icRefEntityDim;
    }

    protected void setIcRefEntityDim(long icRefEntityDim) {
        this.icRefEntityDim = icRefEntityDim;
    }

    public long getIcRefEntityViewGp() {
        return icRefEntityViewGp;
    }

    protected void setIcRefEntityViewGp(long icRefEntityViewGp) {
        this.icRefEntityViewGp = icRefEntityViewGp;
    }
}
