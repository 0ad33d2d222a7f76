/*
 * Extends the base member bean with an inner-organization flag and a default currency for entity
 * members. init copies both values from a query row and clears the resolved currency bean.
 * getDefCurrencyBean resolves that bean from the model's currency dimensions the first time it is
 * asked and keeps it on the instance. The stored currency id also records lookup state: -1 means
 * no currency could be found, so later calls skip the lookup.
 */
package kd.epm.epbs.common.model.bean;

import java.util.List;

import kd.bos.algo.Row;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;

public class EntityBaseMemberBean extends BaseMemberBean {
    /**
     * 是否内部组织
     */
    private boolean isInnerOrg;

    /**
     * 默认币别
     */
    private Long defCurrency;
    /**
     * Filled lazily by getDefCurrencyBean and reset to null by init.
     */
    private MemberBean defCurrencyBean;

    public EntityBaseMemberBean(EpbsMemberCache memberCache) {
        super(memberCache);
    }

    public boolean isInnerOrg() {
        return isInnerOrg;
    }

    protected void setInnerOrg(boolean innerOrg) {
        isInnerOrg = innerOrg;
    }

    protected void setDefCurrency(Long defCurrency) {
        this.defCurrency = defCurrency;
    }

    @Override
    public MemberBean getDefCurrencyBean() {
        // The lookup runs only when no bean is cached and defCurrency is not the -1 marker.
        // Long.valueOf(-1L).equals also accepts a null defCurrency, which then goes on to the
        // lookup.
        if (defCurrencyBean == null && !Long.valueOf(-1L).equals(defCurrency)) {
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(getMemberCache().getModelId());
            // If IDUtils.isNull judges the id empty, the fallback branch runs. Otherwise the
            // configured id is searched for in the currency dimensions.
            if (IDUtils.isNull(defCurrency)) {
                DimensionBean currencyDimension = modelCache.getCurrencyDimension();
                if (currencyDimension != null) {
                    // 未设置默认币别时取币别维度的CNY成员
                    defCurrencyBean = EpbsMemberCacheHelper.get(modelCache.getModel().getId(), currencyDimension.getId()).getMemberOnlyForNotHasViewDim("CNY");
                }
                // Stores the fallback member's id, or -1 when there is no currency dimension or no
                // CNY member, so later calls return null without querying again.
                if (defCurrencyBean != null) {
                    this.defCurrency = defCurrencyBean.getId();
                } else {
                    this.defCurrency = -1L;
                }
            } else {
                // Checks each Currency-type dimension in list order and keeps the first match. If
                // none matches, the bean stays null and defCurrency is unchanged, so the search
                // repeats on the next call.
                List<DimensionBean> dimensions = modelCache.getDimensionsByDimType(DimTypeEnum.Currency);
                for (DimensionBean dimension : dimensions) {
                    EpbsMemberCache epbsMemberCache = EpbsMemberCacheHelper.get(modelCache.getModel().getId(), dimension.getId());
                    MemberBean member = epbsMemberCache.getMember(defCurrency);
                    if (member != null) {
                        defCurrencyBean = member;
                        break;
                    }
                }
            }
        }
        return defCurrencyBean;
    }


    @Override
    public BaseMemberBean init(Row baseMember) {
        super.init(baseMember);
        setInnerOrg(baseMember.getBoolean("isinnerorg"));
        setDefCurrency(baseMember.getLong("defcurrency"));
        // Clears the cached bean so the next getDefCurrencyBean call resolves the currency from
        // this row, not from the previous one.
        this.defCurrencyBean = null;
        return this;
    }


}
