/*
 * Describes one entry of a member range: a model, a dimension and a view, plus either a member
 * with a RangeEnum (standard mode) or a custom property value (custom mode). The constructors take
 * numbers or ids and fill in the rest from beans found through EpbsThreadCache and
 * EpbsModelCacheHelper: ids, numbers, long number, parent id and leaf flag. When a lookup returns
 * null, those fields keep what was passed in or their defaults. The four query methods pick an
 * IRangeControl through RangeControlStrategy from rangeEnum and hand it this item, so strategies
 * work only through its getters. genKey turns the current fields into the key for the strategies'
 * per-thread caches, so setters called after caching send later lookups to a new entry.
 */
package kd.epm.epbs.common.member.range;

import java.util.Set;
import java.util.function.Consumer;

import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.cache.EpbsThreadCache;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.member.range.strategy.RangeControlStrategy;
import kd.epm.epbs.common.member.range.strategy.SimpleItem;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;

public class MemberRangeItem implements IMemberRangeItem {
    private long modelId;
    private String dimNum;
    private String viewNum;
    /**
     * Custom mode only: the property number that getMemberBeansFromPropItem looks up in
     * EpbsPropCache.
     */
    private String propNumber;
    /**
     * Custom mode only: a property value filter, used only when neither the value id branch nor
     * the value number branch of getMemberBeansFromPropItem applies.
     */
    private String propFilter;
    /**
     * Member number in standard mode, replaced by the number of the resolved bean; in custom mode
     * it holds the property value number.
     */
    private String memNum;
    private long viewId;
    /**
     * In standard mode the member id, overwritten by the resolved bean's id; in custom mode it is
     * read as the property value id and passed to the property cache as a string.
     */
    private long memberId;
    private RangeEnum rangeEnum;
    private boolean isCustom = false;
    private boolean isApply = true;
    /**
     * Long number of the resolved member, from which the strategy filters build their LIKE
     * pattern; it stays null in custom mode or when no member is found.
     */
    private String mLongNum;
    private long parentId;
    private long dimId;
    /**
     * Set only from a resolved MemberBean; AllChildrenOnlyDetailControl and
     * AllChildrenOnlyNonDetailControl branch on it.
     */
    private boolean isLeaf =false;

    /**
     * 自定义属性
     * @param modelId
     * @param dimNum
     * @param viewNum
     * @param propNumber 自定义属性编码
     * @param memNum 自定义属性的值编码
     * @param rangeEnum 范围
     * @param propFilter 属性过滤
     * @param memberId 缓存管理 keY 使用 memberId存储 自定义属性 ID
     * @param isApply 是否继承
     */
    public MemberRangeItem(long modelId, String dimNum,String viewNum, String propNumber, String memNum, RangeEnum rangeEnum, String propFilter,Long memberId,boolean isApply) {
        this.modelId = modelId;
        this.dimNum = dimNum;
        this.viewNum = viewNum;
        this.propNumber = propNumber;
        this.memNum = memNum;
        this.rangeEnum = rangeEnum;
        this.propFilter = propFilter;
        this.memberId = IDUtils.toLong(memberId);
        this.isApply = isApply;
        this.isCustom = true;
        // No member bean is resolved in custom mode, so long number, parent id and leaf flag keep
        // their defaults; only the view number and id come from the lookup.
        this.initViewBean(EpbsThreadCache.findViewBeanByNum(modelId,dimNum,viewNum));
    }

    /**
     * 标准模式
     * @param modelId
     * @param dimNum
     * @param viewNum
     * @param memNum
     * @param rangeEnum
     * @param isApply
     */
    public MemberRangeItem(long modelId, String dimNum, String viewNum,  String memNum, RangeEnum rangeEnum, boolean isApply) {
        this.modelId = modelId;
        this.dimNum = dimNum;
        this.viewNum = viewNum;
        this.memNum = memNum;
        this.rangeEnum = rangeEnum;
        this.isApply = isApply;
        // The member is resolved by number before the view; a hit replaces memNum and sets
        // memberId, long number, parent id and leaf flag.
        this.initMemberBean(EpbsThreadCache.findMemberBeanByNum(modelId,dimNum,viewNum,memNum));
        this.initViewBean(EpbsThreadCache.findViewBeanByNum(modelId,dimNum,viewNum));
        this.isCustom = false;
    }

    /**
     * 标准模式
     * @param modelId
     * @param dimNum
     * @param viewId
     * @param memberId
     * @param rangeEnum
     * @param isApply
     */
    public MemberRangeItem(long modelId, String dimNum, long viewId,  long memberId, RangeEnum rangeEnum, boolean isApply) {
        this.modelId = modelId;
        this.dimNum = dimNum;
        this.viewId = viewId;
        this.memberId = memberId;
        this.rangeEnum = rangeEnum;
        this.isCustom = false;
        this.isApply = isApply;
        // The dimNum given by the caller is what the member lookup by id uses.
        this.initMemberBean(EpbsThreadCache.findMemberBeanById(modelId,dimNum,memberId));
        this.initViewBean(EpbsThreadCache.findViewBeanById(modelId,viewId));
    }

    /**
     * 标准模式
     * @param modelId
     * @param dimId
     * @param viewId
     * @param memberId
     * @param rangeEnum
     * @param isApply
     */
    public MemberRangeItem(long modelId, long dimId, long viewId,  long memberId, RangeEnum rangeEnum, boolean isApply) {
        this.modelId = modelId;
        this.dimId = dimId;
        this.viewId = viewId;
        this.memberId = memberId;
        this.rangeEnum = rangeEnum;
        this.isCustom = false;
        this.isApply = isApply;
        // The dimension is resolved first because the member lookup on the next line reads the
        // dimNum it sets; if no DimensionBean is found, dimNum stays null for that lookup.
        this.initDimBean(EpbsModelCacheHelper.get(modelId).getDimensionById(dimId));
        this.initMemberBean(EpbsThreadCache.findMemberBeanById(modelId,dimNum,memberId));
        this.initViewBean(EpbsThreadCache.findViewBeanById(modelId,viewId));
    }

    private final void initDimBean(DimensionBean dimensionBean){
        if(dimensionBean != null) {
            this.dimId = dimensionBean.getId();
            this.dimNum = dimensionBean.getNumber();
        }
    }

    /**
     * Each init method ignores a null bean, so fields keep whatever the constructor already set,
     * such as the memberId passed in.
     */
    private final void initMemberBean(MemberBean memberBean){
        if(memberBean != null) {
            this.memNum = memberBean.getNumber();
            this.mLongNum = memberBean.getLongNumber();
            this.parentId = memberBean.getParentId();
            this.memberId = memberBean.getId();
            this.isLeaf = memberBean.isLeaf();
        }
    }

    private final void  initViewBean(ViewBean viewBean) {
        if(viewBean != null) {
            this.viewNum = viewBean.getNumber();
            this.viewId = viewBean.getId();
        }
    }

    /**
     * A null rangeEnum is taken as ONLY by RangeControlStrategy; custom property items ignore it.
     */
    @Override
    public void matchItems(Consumer<SimpleItem> m){
        // The strategy is looked up on every call from the current rangeEnum, so setRangeEnum
        // changes which IRangeControl runs.
        RangeControlStrategy.getContolByRange(this.getRangeEnum()).matchItems(this,m);
    }
    @Override
    public QFilter buildFilterByScope(){
        // Custom items get an id list from their property members; standard items get model, view
        // and the strategy's member filter.
        return RangeControlStrategy.getContolByRange(this.getRangeEnum()).buildFilterByScope(this);
    }

    @Override
    public Set<String> getMemberNums() {
        // Numbers come from matchItems; matchItemSets keeps no cache, so a new set is built on
        // every call.
        return RangeControlStrategy.getContolByRange(this.getRangeEnum()).matchItem4UnmodifiableSet(this);
    }

    @Override
    public boolean isMatch(long id){
        // Answers from a per-thread id set that matchItems fills on the first check for this
        // item's key.
        return RangeControlStrategy.getContolByRange(this.getRangeEnum()).isMatchPermission(this,id);
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public String getDimNum() {
        return dimNum;
    }

    public void setDimNum(String dimNum) {
        this.dimNum = dimNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getMemNum() {
        return memNum;
    }

    public void setMemNum(String memNum) {
        this.memNum = memNum;
    }

    public long getViewId() {
        return viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public RangeEnum getRangeEnum() {
        return rangeEnum;
    }

    public void setRangeEnum(RangeEnum rangeEnum) {
        this.rangeEnum = rangeEnum;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }

    public String getLongNum() {
        return mLongNum;
    }

    public String getPropNumber() {
        return propNumber;
    }

    public void setPropNumber(String propNumber) {
        this.propNumber = propNumber;
    }

    public String getPropFilter() {
        return propFilter;
    }

    public void setPropFilter(String propFilter) {
        this.propFilter = propFilter;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getDimId() {
        return dimId;
    }

    public void setDimId(long dimId) {
        this.dimId = dimId;
    }

    /**
     * Builds the per-thread cache key. Values are joined with "|", and the key is rebuilt on every
     * call, so changing fields through setters makes later lookups use a new entry. Example,
     * standard mode: modelId=1, viewId=20, memberId=5, cpId=null gives "1|20|5|" + rangeEnum +
     * "|false|null". Custom mode leaves rangeEnum out of the key.
     */
    public String genKey(Object cpId){
        StringBuilder builder = new StringBuilder();
        builder.append(this.modelId).append('|').append(this.viewId).append('|');
        // Custom keys carry every selector that getMemberBeansFromPropItem can use, so items that
        // differ in any of them get separate entries.
        if(this.isCustom){
            builder.append(propNumber).append('|').append(this.memNum).append('|').append(memberId).append('|').append(this.propFilter);
        }else{
            builder.append(this.memberId).append('|').append(this.rangeEnum);
        }
        // cpId is null for the list and id-set caches; only PermControlCacheHelper.isMatch passes
        // a value.
        builder.append('|').append(this.isCustom).append('|').append(cpId);
        return builder.toString();
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean leaf) {
        isLeaf = leaf;
    }
}
