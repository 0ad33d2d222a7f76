/*
 * Holds one static dimension member's fields, filled from a query Row by init, with subtypes
 * adding columns specific to their dimension type. The short name is kept per language in a locale
 * string and resolved through the shared member cache. That resolution passes the cache a callback
 * that runs a multi-language sync of base members, and the sync fills the language entries through
 * modifyMulitLanguage. The cache's dimension type decides whether the enum column is read.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.MemberSourceTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

/**
 * @Description 静态成员
 */
public class BaseMemberBean{
    /**
     * 静态维度成员Id
     */
    private Long id;
    /**
     * Final, so each bean stays tied to the one cache whose dimension type and locale handling it
     * uses.
     */
    private final EpbsMemberCache memberCache;
    /**
     * 数据来源
     */
    private String sourceType;
    /**
     * 短名称
     */
    private ILocaleString shortName;
    /**
     * 数据类型
     */
    private String dataType;
    /**
     * 枚举值Id
     */
    private Long enumId;
    /**
     * 所属业务模型
     */
    private Long objectId;
    /**
     * 同步来源
     */
    private Long sourceId;

    public BaseMemberBean(EpbsMemberCache memberCache) {
        this.memberCache = memberCache;
    }

    public String getSourceType() {
        return sourceType;
    }

    protected void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getId() {
        return id;
    }

    protected void setId(Long id) {
        this.id = id;
    }

    public EpbsMemberCache getMemberCache() {
        return memberCache;
    }

    /**
     * Delegates to the cache and hands it a callback that starts a multi-language sync; whether
     * and when that callback runs is up to the cache.
     */
    private String getLocale(ILocaleString locale) {
        return memberCache.getLocale(locale, e -> memberCache.syncBaseMemberMulitLanguage());
    }

    protected void modifyMulitLanguage(String langId, DynamicObject dy) {
        // Created on first use so the first language delivered by a sync has somewhere to be
        // stored.
        if (this.shortName == null) {
            this.shortName = new LocaleString();
        }
        this.shortName.put(langId, dy.getString("shortname"));
    }

    public String getShortName() {
        // Keeps the cache from ever receiving a null holder; an empty holder still goes through
        // locale resolution, which can trigger the sync.
        if (this.shortName == null) {
            this.shortName = new LocaleString();
        }
        return getLocale(this.shortName);
    }

    public String getDataType() {
        return dataType;
    }

    protected void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Long getEnumId() {
        return enumId;
    }

    protected void setEnumId(Long enumId) {
        this.enumId = enumId;
    }

    public boolean isPreset() {
        return MemberSourceTypeEnum.PRESET.getValue().equals(sourceType);
    }

    /**
     * Returns 0 rather than null when there is no default currency bean; since the base
     * getDefCurrencyBean returns null, only a subtype that overrides it can yield a real id.
     */
    public Long getDefcurrency() {
        MemberBean defCurrencyBean = getDefCurrencyBean();
        if (defCurrencyBean != null) {
            return defCurrencyBean.getId();
        }
        return 0L;
    }

    public MemberBean getDefCurrencyBean() {
        return null;
    }

    public BaseMemberBean init(Row baseMember) {
        Long id = baseMember.getLong("id");
        setId(id);

        setDataType(baseMember.getString("datatype"));
        setSourceType(baseMember.getString("sourcetype"));
        setSourceId(baseMember.getLong("source"));
        setObjectId(baseMember.getLong("object"));
        // Clears any earlier short name so a re-initialised bean has its names loaded again by the
        // multi-language sync.
        setShortName(null);

        DimTypeEnum dimTypeEnum = getMemberCache().getDimTypeBean().getDimTypeEnum();
        // 仅带数据类型的维度类型才有枚举值
        if (dimTypeEnum.hasDataType()) {
            // The factory adds "enum" to the select list under the same hasDataType test, so the
            // column is present exactly when it is read here.
            setEnumId(baseMember.getLong("enum"));
        }
        return this;
    }

    public Long getObjectId() {
        return objectId;
    }

    protected void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    protected void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public void setShortName(ILocaleString shortName) {
        this.shortName = shortName;
    }
}
