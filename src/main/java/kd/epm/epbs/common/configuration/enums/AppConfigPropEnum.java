/*
 * Catalogues configuration properties as enum constants, each pairing a property key with a
 * fallback value and a flag saying whether the value may be fetched from the app's backend.
 * Callers pass a constant to ConfigurationContext.loadProp, which looks the key up in the
 * application's property map and uses the default when the key is absent. The remote flag is
 * checked only when that map is empty. Because enum constants are singletons, the setter changes
 * the default seen by every later lookup of that constant in the JVM.
 */
package kd.epm.epbs.common.configuration.enums;

public enum AppConfigPropEnum implements IAppConfigProp {
	
	/**
	 * all properties keys
	 */
	ALL("all", "all",false),
	/**
	 * An empty default means an absent key resolves to "", not null, unless the remote path is
	 * taken.
	 */
	USER_SELECT("userselect.classname", "",false),
	
	/*-log-*/
	OLAP_LOG_PLUGIN("olaplog.audit.plugin", "",false),
	/**
	 * Class-name defaults are plain strings here; nothing in this enum loads or checks the named
	 * class.
	 */
	OLAP_LOG_LIST_PLUGIN("olaplog.audit.list.plugin", "kd.epm.epbs.formplugin.log.OlapLogListPlugin", false),
	OLAP_LOG_TRACEMSG_PLUGIN("olaplog.audit.tracemsg.plugin", "kd.epm.epbs.formplugin.log.OlapDataLogMsgPlugin", false),
	OLAP_AUDIT_ESMAPPING_SUMMARY("olaplog.audit.esmapping.summary", "",false),
	OLAP_AUDIT_ESMAPPING_DATA("olaplog.audit.esmapping.data", "",false),
	PERMITEM_FILE_PATH("permitem.file.path", "",false),
	/**
	 * Marked remote, so when the app's local map is empty the value is fetched from the app's
	 * backend service instead of falling back to the default.
	 */
	MODEL_ADMIN_DISTRIBUTE_FORM("model.admin.distribute.form", "",true),
	MODEL_FORM("model.form", "",true),
	/**
	 * Read from the EPBS app's map by findAdaptiveAppNum as semicolon-separated appNum:target
	 * pairs; the empty default yields no mappings.
	 */
	APP_CONFIGFILE_MAPPING("app.configfile.mapping", "", false),
	FUNCPERM_DELETENODES("funcperm.deletenodes", "", false),

	// 管理员授权实体
	DATA_ROLE_RIGHTAUTH_FORM("epbs.datarole.rightauth.form", "epbs_dataperm_authentry", true),
	/**
	 * Held as a string; any caller that needs a number must parse it.
	 */
	DATA_ROLE_RIGHTAUTH_MAXDIM("epbs.datarole.rightauth.maxdim", "6", false),
	
	// 模型缓存
	MODEL_CACHE_CLASS("model.cache.class", "kd.epm.epbs.common.cache.model.CommonModelCache", false),
	MEMBER_CACHE_CLASS("member.cache.class", "kd.epm.epbs.common.model.cache.EpbsMemberCache", false),
	PROP_CACHE_CLASS("prop.cache.class", "kd.epm.epbs.common.model.cache.EpbsPropCache", false),
	ENUM_CACHE_CLASS("prop.enum.class", "kd.epm.epbs.common.model.cache.EpbsEnumCache", false),
	
	MEMBERREF_CACHE_CLASS("model.memberref.class", "kd.epm.epbs.business.model.memberref.MemberRefHelper", false),
	BIZMODELREF_CACHE_CLASS("model.bizmodelref.class", "kd.epm.epbs.business.model.bizmodel.ref.BizModelDeleteRefHelper", false),
	BIZDOMAINREF_CACHE_CLASS("model.bizdomainref.class", "kd.epm.epbs.business.model.bizmodel.domainref.BizDomainDeleteRefHelper", false),
	BIZDOMAINDIMREF_CACHE_CLASS("model.bizdomaindimref.class", "kd.epm.epbs.business.model.bizmodel.domainref.BizDomainDimDeleteRefHelper", false),
	DIMREF_CACHE_CLASS("model.dimref.class", "kd.epm.epbs.business.model.dimension.DimDeleteRefHelper", false),
	MODELREF_CACHE_CLASS("model.modelref.class", "kd.epm.epbs.business.model.sysmodel.ModelDeleteRefHelper", false),

	RESOURCE_TYPE_DATAMODEL("resourcetype.datamodel", "", false),
	
	
	BASEDATA_IMPORT_TYPEFACE("basedata.import.typeface", "", false),
	
	// 授权控制
	LICENCE_CONTROL_CLASS("licence.control.class", "kd.epm.epbs.business.licence.LicenceControl", false),
	LICENCE_CONTROL_OBJID("licence.control.objid", "",true),
	LICENCE_EPDM_APPS("licence.epdm.apps", "",false),

	EPBS_ER_TEMPATE_REF("model.ertemlate.ref", "kd.epm.epbs.business.model.bizmodel.er.BizModelErRefHelper", false),

	EPBS_ER_MEMBER_TEMPATE_REF("model.ermembertemlate.ref", "kd.epm.epbs.business.model.bizmodel.er.BizModelErMemberRefHelper", false),
	/*
	 * 模型id，系统默认admin角色id
	 */
	MODEL_DEFAULT_ROLE_ID("model.defaultrole.id", "", true),
	SPI_API_PATH("spi.api.path", "", false);
	private String key;
	private String defaultValue;
	private boolean isRemote;
	
	private AppConfigPropEnum(String key, String defaultValue,boolean isRemote) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.isRemote = isRemote;
	}
	
	@Override
	public String getKey() {
		return this.key;
	}
	
	@Override
	public String getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Mutates shared enum state, so the new default applies to all callers that later resolve this
	 * constant, not just the caller that set it.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean isRemote() {
		return isRemote;
	}

}
