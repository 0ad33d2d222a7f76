/*
 * Holds shared string constants: several KEY_ values that equal their own field names, identifiers
 * mostly starting with epbs_ (a few with perm_, bos_, bcm_, eb_, epdm_ or emr_), and keys for form
 * show parameters. FormShowParameterUtil uses KEY_MODEL_ID as the custom-parameter key for a
 * non-Map param, next to the literal "model". Every field is public static final String, so each
 * is a compile-time constant whose value is copied into the classes that read it, and a changed
 * value takes effect only where those classes are rebuilt. Some values are held by more than one
 * field.
 */
package kd.epm.epbs.common.util;

/**
 * Only static final fields are declared, so the constants are read through the class name and no
 * instance is ever needed.
 */
public class FormConstant {
    /*******************基础共用常量***********************/
    public static final String KEY_MODEL_ID = "KEY_MODEL_ID";

    /**
     * The value equals the field name, like the other KEY_..._ID keys around it; writer and reader
     * must use the same exact, case-sensitive text, so a changed value stops matching anything
     * stored under the old one.
     */
    public static final String KEY_MODEL_NUMBER = "KEY_MODEL_NUMBER";

    public static final String KEY_DATASET_ID = "KEY_DATASET_ID";

    public static final String KEY_BUSINESSMODEL_ID = "KEY_BUSINESSMODEL_ID";

    public static final String KEY_TEMPLATE_ID = "KEY_TEMPLATE_ID";

    public static final String KEY_TEMPLATE_CATALOG_ID = "KEY_TEMPLATE_CATALOG_ID";

    public static final String KEY_TEMPLATE_CATALOG_ENTITY = "KEY_TEMPLATE_CATALOG_ENTITY";

    public static final String KEY_TEMPLATE_DIMSETTING = "KEY_TEMPLATE_DIMSETTING";

    public static final String KEY_TEMPLATE_FLOATSETTING = "KEY_TEMPLATE_FLOATSETTING";

    /**
     * Unlike the KEY_ constants above, the value is the lower-case word parent and not the field
     * name.
     */
    public static final String KEY_PARENT = "parent";

    public static final String KEY_REPORTSCHEME_CATALOG_ID ="KEY_REPORTSCHEME_CATALOG_ID";

    public static final String KEY_REPORTSCHEME_CATALOG_ENTITY ="KEY_REPORTSCHEME_CATALOG_ENTITY";


    /***********************************申请类型*****************************/

    public static final String FORM_APPTYPE_ENTITY = "epbs_apptype";

    public static final String FORM_COMMONTYPE = "epbs_commontype";

    /**
     * FORM_BCM_FUNCTIONPERMLOG below holds bcm_functionpermlog and FUCNTIONPERM_LOG holds
     * epbs_functionpermlog_list, so the three values differ even though they share the
     * functionpermlog stem.
     */
    public static final String FORM_FUNCTIONPERMLOG = "epbs_functionpermlog";
    /***********************************核心参数*****************************/

    public static final String FORM_PRESET_PARAM_ENTITY = "epbs_preset_param";

    public static final String FORM_DATA_DATASOURCE = "epbs_datasource";

    public static final String FORM_PARAMSETTREE = "epbs_paramsettree";
    /***********************************多维模型*****************************/
    public static final String FORM_EPBS_MODEL = "epbs_model";

    /**日志相关**/
    public static final String FORM_OLAP_LOG = "epbs_olap_log";
    /**
     * FORM_OLAP_LOG above is the bare epbs_olap_log stem; these four add _trace, _dim, _list and
     * _msg to it.
     */
    public static final String FORM_OLAP_LOG_TRACE = "epbs_olap_log_trace";
    public static final String FORM_OLAP_LOG_DIM = "epbs_olap_log_dim";
    public static final String FORM_OLAP_LOG_LIST = "epbs_olap_log_list";
    public static final String FORM_OLAP_LOG_MSG = "epbs_olap_log_msg";

    /**维度成员缓存**/
    public static final String KEY_MEMBER_CACHE_RECORD = "epbs_membercacherecord";

    /**
     * 操作日志跟踪
     */
    public static final String FORM_TRACEOPLOG = "epbs_traceoplog";

    /***********************************权限设置*****************************/
    public static final String FSP_APPNUM = "FormShowParam_appNum";
    /**
     * FSP_APPNUM and these neighbours start with FormShowParam_, while the values further down
     * start with lower-case formShowParam_ or formShowParm_; keys match only when case and
     * spelling agree exactly.
     */
    public static final String FSP_DIM = "FormShowParam_dimension";
    public static final String FSP_SHOWFORSPECIAL = "FormShowParam_ShowForSpecialUser";
    public static final String FSP_DIMENSIONOBJIDS = "FormShowParam_dimensionObjIds";
    /**
     * Despite the FSP_ prefix on the field name, the value starts with CustomFilter_ and not
     * FormShowParam_.
     */
    public static final String FSP_DIMOBJIDS = "CustomFilter_DimObjIds";

    public static final String FORM_EPBS_PERM_ROLE ="epbs_perm_role";
    public static final String FORM_EPBS_ROLEORGUSER = "epbs_perm_roleorguser";
    public static final String FORM_EPBS_ROLEUSERORG = "epbs_perm_roleuserorg";
    public static final String FSP_FORMNAME_ASSIGNROLE ="formShowParam_formName_assignRole";
    public static final String FSP_FORMNAME_ASSIGNPERM = "formShowParam_formName_assignPerm";
    /**
     * The value spells formShowParm_, unlike the formShowParam_ of the two keys just above, so
     * code reading it must use this constant or that exact text.
     */
    public static final String FSP_SHOW_UNABLEINFO = "formShowParm_show_unableInfo";
    public static final String FORM_EPBS_USERASSIGNROLE = "epbs_perm_user_assignrole";

    public static final String FORM_EPBS_USERASSIGNPERM = "epbs_perm_user_assignperm";

    public static final String KEY_EPBS_USEGROUPUSER ="epbs_usergroup_user";

    public static final String FORM_EPBS_SYSTEMPERM_REPORT = "epbs_systemperm_report";

    /**
     * 功能权限更新关联列表
     */
    public static final String FORM_BCM_FUNCTIONPERMLOG = "bcm_functionpermlog";

    /**
     * 权限模块
     */
    public static final String FORM_AUTH_MODEL = "epbs_auth_model";

    /***********************************数据权限*****************************/
    public static final String FORM_EPBS_DATAPERM_ROLEGROUP = "epbs_dataperm_rolegroup";
    /**
     * KEY_ and FORM_ field prefixes are mixed in this group, but every value is a plain
     * epbs_dataperm_ identifier of the same shape.
     */
    public static final String KEY_EPBS_DATAPERM_ROLE ="epbs_dataperm_role";
    public static final String FORM_EPBS_DATAPERM_ROLEF7LIST = "epbs_dataperm_rolef7";
    /**
     * KEY_DATAPERM_TREE further down holds the same string, so the two fields must change together
     * or they will stop naming one identifier.
     */
    public static final String FORM_EPBS_DATAPERM_TREE = "epbs_dataperm_tree";
    public static final String FORM_EPBS_DATAPERM_AUTH = "epbs_dataperm_auth";
    public static final String KEY_EPBS_DATAPERM_ASSIGN = "epbs_dataperm_assign";
    public static final String FORM_EPBS_DATAPERM_ROLE_ASSIGN_USER = "epbs_dataperm_role2user";
    public static final String FORM_EPBS_DATAPERM_AUTHENTRY = "epbs_dataperm_authentry";
    /**
     * The value is FORM_FUNCTIONPERMLOG's value with _list appended.
     */
    public static final String FUCNTIONPERM_LOG = "epbs_functionpermlog_list";

    /**
     * 业务模型（权限用）
     */
    public static final String KEY_AUTH_BIZSET ="epbs_auth_bizset";
    /**
     * 方案集
     */
    public static final String KEY_AUTH_SET= "epbs_auth_set";

    /**
     * FORM_EPBS_DATAPERM_ROLEUSER below holds the same value, so the two compare equal with equals
     * but are separate constants to keep in step.
     */
    public static final String KEY_DATAROLE_USER = "epbs_dataperm_roleuser";

    public static final String FORM_EPBS_DATAPERM_ADDTAB = "epbs_dataperm_addtab";

    /**
     * The bare epbs_permclass value is the stem of the _entity and _data values that follow.
     */
    public static final String KEY_PERMCLASS = "epbs_permclass";
    public static final String KEY_PERMCLASS_ENTITY = "epbs_permclass_entity";
    public static final String KEY_PERMCLASS_DATA = "epbs_permclass_data";

    public static final String KEY_DATAPERM_LOG = "epbs_dataperm_log";

    public static final String FORM_EPBS_USERASSIGNDATAROLE = "epbs_userassigndatarole";
    /**
     * Same value as KEY_DATAROLE_USER above.
     */
    public static final String FORM_EPBS_DATAPERM_ROLEUSER = "epbs_dataperm_roleuser";
    /**
     * Starts with bos_ and not epbs_, like BOS_USER and BOS_USERGROUP further down.
     */
    public static final String FORM_BOS_USERGROUPSTAFF = "bos_usergroupstaff";

    /***********************************系统权限汇总*****************************/
    /**
     * 嵌套tab后，控制child默认高度一致，后台加参数_submaintab_id_
     */
    public static final String KEY_SUB_MAIN_TAB = "_submaintab_";
    /**
     * 管理组
     */
    public static final String PERM_ADMIN_GROUP = "perm_admingroup";
    /**
     * 管理域
     */
    public static final String PERM_ADMIN_DOMAIN= "perm_admindomain";
    /**
     * 管理模型
     */
    public static final String KEY_MODEL_ADMIN = "epbs_model_admin";

    /**
     * These perm_ values, like PERM_ADMIN_GROUP and PERM_ADMIN_DOMAIN above, have no epbs_ prefix.
     */
    public static final String PERM_USERPERM = "perm_userperm";

    public static final String PERM_USERROLE = "perm_userrole";

    public static final String PERM_DISFUNPERM = "perm_disfunperm";
    public static final String BOS_USER = "bos_user";
    public static final String BOS_USERGROUP = "bos_usergroup";
    /**
     * Uses the eb_ prefix; KEY_BUSINESSMODEL_ID near the top is a different string that equals its
     * own field name.
     */
    public static final String EB_BUSINESSMODEL = "eb_businessmodel";
    /**
     * Same value as FORM_EPBS_DATAPERM_TREE in the data permission group.
     */
    public static final String KEY_DATAPERM_TREE = "epbs_dataperm_tree";


    /***********************************基础资料控制台*****************************/
    public static final String EPBS_BASEDATALIST = "epbs_basedatalist";
    /**
     * These values build on the epbs_basedata stem, except BOS_ASSISTANTDATA_DETAIL, which starts
     * with bos_.
     */
    public static final String EPBS_BASEDATACATALOG = "epbs_basedatacatalog";
    public static final String EPBS_BASEDATAOBJECT = "epbs_basedataobject";
    public static final String EPBS_BASEDATA = "epbs_basedata";
    public static final String EPBS_BASEDATARELATION = "epbs_basedatarelation";
    public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";
    public static final String EPBS_BASEDATAIMPORT = "epbs_basedataimport";
    public static final String EPBS_BASEDATAIMPORTRESULT = "epbs_basedataimportresult";
    /**
     * The value is EPBS_BASEDATAOBJECT's value with _copy appended.
     */
    public static final String EPBS_BASEDATAOBJECT_COPY = "epbs_basedataobject_copy";


    /*含公用参数常量************************************含公用参数*****************************/
    /**
     * 模板参数设置界面
     */
    public static final String FORM_TEMPLATE_PARAMS_BASE ="epbs_template_param_base";
    /**
     * 浮动排序设置界面
     */
    public static final String FORM_FLOATSORT_BASE ="epbs_floatsort_base";
    /**
     * 选区界面
     */
    public static final String FORM_SELECTAREA ="epbs_selectarea";

    /**
     * 复杂模型选择界面
     */
    public static final String FORM_SELECTAREAMODEL = "epbs_selectareamodel";

    /**
     * PAGEID and the two float range keys are camel-case keys, not epbs_ identifiers.
     */
    public static final String PAGEID = "pageId";

    public static final String FLOATRANGE_INDEX = "floatRangeIndex";

    /**
     * The value is floatOffset, without the Range part of the field name.
     */
    public static final String FLOATRANGE_OFFSET = "floatOffset";

    /***********************************数据采集*****************************/



    public static final String FORM_TPLSETFILTERDIM="epbs_tplsetfilterdim";

    public static final String FORM_DIMPROPERTYSETTING="epbs_dimpropertysetting";

    /**
     * The _DEMO suffix is on the field names only; none of these values contains demo except
     * FORM_TPLMEMBERF7_DEMO, whose value is epbs_tpldemo_memberf7.
     */
    public static final String FORM_TEMPLATECATALOG_DEMO = "epbs_templatecatalog";

    public static final String FORM_TEMPLATEENTITY_DEMO = "epbs_templateentity";

    public static final String FORM_TEMPLATEPROCESS_DEMO = "epbs_templateprocess";

    public static final String FORM_TPLVERSIONLIST_DEMO = "epbs_tplversionlist";
    public static final String FORM_TPLVERSIONEDIT_DEMO = "epbs_tplversionedit";

    public static final String FORM_TPLDIMSETTING_DEMO = "epbs_tpldimsetting";

    public static final String FORM_TPLMEMBERF7_DEMO = "epbs_tpldemo_memberf7";

    public static final String FORM_TPLMEMBERQUOTE_DEMO = "epbs_tplmemberquote";


    /***********************************维度与模型*****************************/
    public static final String EPBS_STRUCT = "epbs_struct";

    /**
     * The value is EPBS_STRUCT's value with _view appended.
     */
    public static final String EPBS_STRUCT_VIEW = "epbs_struct_view";

    public static final String EPBS_DIMENSION_VIEW_GP = "epbs_dimension_view_gp";

    public static final String EPBS_DIMTYPE = "epbs_dimtype";

    public static final String EPBS_DIMENSION = "epbs_dimension";

    /**
     * The value of EPBS_DIMENSION is a prefix of this value and of EPBS_DIMENSION_VIEW_GP and
     * EPBS_DIMENSION_MANAGER, so any test by prefix on it matches all three.
     */
    public static final String EPBS_DIMENSION_FORM = "epbs_dimension_form";

    /**
     * The value is also the prefix of EPBS_PROPERTY_DEFINEDVALUE further down.
     */
    public static final String EPBS_PROPERTY_DEFINED = "epbs_propertydefined";

    public static final String EPBS_MEMBPROPVAL = "epbs_membpropval";

    /** 维度与模型 - 维度成员新建选维界面**/
    public static final String  EPBS_BIZMODEL_DIM_SELECT="epbs_bizmodel_dim_select";

    public static final String  EPBS_BUSINESSDOMAIN="epbs_businessdomain";
    /** 维度与模型 引入**/
    public static final String  EPBS_DIMMODELREF="epbs_dimmodelref";

    /** 维度与模型 业务域编辑界面**/
    public static final String EPBS_DOMAIN_EDIT="epbs_domain_edit";

    /** 维度与模型 业务模型**/
    public static final String   EPBS_BIZMODEL="epbs_bizmodel";

    /** 维度与模型 业务模型编辑界面**/
    public static final String EPBS_DATAMODEL_EDIT="epbs_datamodel_edit";

    /** 维度与模型 优先选择**/
    public static final String EPBS_PRIORITYREF="epbs_priorityref";

    /** 维度与模型 维度管理**/
    public static final String EPBS_DIMENSION_MANAGER="epbs_dimension_manager";

    /** 维度与模型 过滤公式引入维度**/
    public static final String EPBS_RELATIONMODELENTITY="epbs_relationmodelentity";

    /**
     *维度与模型-（辅助账）选择业务模型.
     **/
    public static final String EPBS_RELATIONMODEL_SELECT="epbs_relationmodel_select";

    /**
     *   维度与模型-组合唯一性引入维度.
     * */
    public static final String EPBS_UNIQUECHECKREF="epbs_uniquecheckref";
    /**
     *  维度与模型-属性定义
     * */
    public static final String EPBS_PROPERTY_DEFINEDVALUE="epbs_propertydefinedvalue";

    /**
     * 业务模型ID
     */
    public static final String KEY_BIZMODEL_ID="KEY_BIZMODEL_ID";


    /**
     * 业务域ID
     */
    public static final String KEY_BIZDOMAIN_ID = "KEY_BIZDOMAIN_ID";

    /**********
     * 交叉维度信息FormId
     * **********/
    public static final String EPBS_CROSSDIMINFO_FORMID = "epbs_crossdiminfo";

    /**
     * 建模管理
     */
    public static final String EPBS_MODELINGMANAGER = "epbs_modelingmanager";

    public static final String EPBS_DIMVIEWF7 = "epbs_dimviewf7";

    /**
     * 数据模型通用导入界面
     */
    public static final String EPBS_IMPORT = "epbs_import";

    /**
     * 规则
     */
    public static final String EPBS_RULE_ENTITY = "epbs_rule_entity";

    /**
     * The rule values all start with epbs_rule_ and differ only in the suffix that follows.
     */
    public static final String EPBS_RULE_CATEGORY = "epbs_rule_category";

    public static final String EPBS_RULE_LIST = "epbs_rule_list";

    public static final String EPBS_RULE_EDIT = "epbs_rule_edit";

    public static final String EPBS_RULE_ASSIGNCATEGORY = "epbs_rule_assigncategory";

    public static final String EPBS_RULE_ASSIGNTEMPLATE = "epbs_rule_assigntemplate";

    public static final String EPBS_RULE_DEBUG = "epbs_rule_debug";

    /**
     * EPBS_RULE_EXECRECORDLIST below holds execrecordlist, not executerecord plus list, so the two
     * values do not share this one as a prefix.
     */
    public static final String EPBS_RULE_EXECUTERECORD = "epbs_rule_executerecord";

    public static final String EPBS_RULE_EXECRECORDLIST = "epbs_rule_execrecordlist";

    /**
     * 成员共享
     */
    public static final String EPBS_MEMBER_SHARE = "epbs_member_sharev2";

    /**
     * 内关选择单据
     */
    public static final String EPBS_MEMBER_IC_SELECT = "epbs_member_ic_select";

    /**
     * 币种F7
     */
    public static final String EPBS_CURRENCYF7 = "epbs_currencyf7";

    /**
     * 维度成员导入
     */
    public static final String EPBS_MEMBER_IMPORT = "epbs_member_import";


    /*枚举值*/
    public static final String EPBS_PARAM_SETLIST = "epbs_param_setlist";

    public static final String EPBS_ENUM_ITEM = "epbs_enum_item";

    /**
     * The value ends in _val, not _value as the field name does.
     */
    public static final String EPBS_ENUM_VALUE = "epbs_enum_val";

    public static final String EPBS_BIZMODEL_F7 = "epbs_bizmodel_f7";

    /**
     * 币种
     */
    public static final String EPBS_STRUCTOFCURRENCY = "epbs_structofcurrency";

    /**
     * 公司
     */
    public static final String EPBS_MEMBEROFENTITY = "epbs_memberofentity";

    /**
     * 公司币种F7
     */
    public static final String EPBS_ENTITY_CURRENCYF7 = "epbs_entity_currencyf7";

    /** 枚举值--导入**/
    public static final String EPBS_ENUM_IMPORT="epbs_enum_import";

    /** 枚举值--管理**/
    public static final String EPBS_ENUM_MANAGER="epbs_enum_manager";

    /** 成员引用报告**/
    public static final String EPBS_MEMREFERREPORT="epbs_memreferreport";

    /** 模型转移**/
    public static final String EPBS_MODELTRANSFER="epbs_modeltransfer";


    /**
     * 枚举值F7弹层
     */
    public static final String EPBS_ENUM_F7 = "epbs_enum_f7";

    /**引用字段导入**/
    public static final String EPBS_RE_FIELD_IMPORT= "epbs_re_field_import";
    /**
     * The value is built like EPBS_STRUCTOFCURRENCY, as epbs_structof plus a suffix.
     */
    public static final String EPBS_STRUCTOFACCOUNT= "epbs_structofaccount";

    /**
     * 过滤公式-文本
     */
    public static final String EPBS_FILTER_TEXT = "epbs_filter_text";

    /**
     * 过滤公式-日期
     */
    public static final String EPBS_FILTER_DATE = "epbs_filter_date";
    /**
     * 过滤公式-时间
     */
    public static final String EPBS_FILTER_TIME = "epbs_filter_time";

    /**
     * 一致性检查方案序时明细
     */
    public static final String EPBS_MC_SCHEME_DETAIL = "epbs_mc_scheme_detail";
    /**
     * 一致性检查规则通知记录
     */
    public static final String EPBS_MC_SCHEME_NOTICE = "epbs_mc_scheme_notice";

    /**
     * 一致性检查执行记录
     */
    public static final String EPBS_MC_SCHEME_RECORD = "epbs_mc_scheme_record";

    /**
     * 分发检查方案
     */
    public static final String EPBS_MC_DISSCHEME = "epbs_mc_disscheme";

    /**
     * 快照明细
     */
    public static final String EPBS_MC_SNAPSHOT = "epbs_mc_snapshot_detail";

    /**
     * 代办列表
     */
    public static final String EPBS_MC_TODOLIST = "epbs_mc_todolist";

    /**
     *维度成员数据维护日志查询
     */
    public static final String EPBS_MEMBER_LOG = "epbs_member_log";

    /**
     *主数据清除数据配置
     */
    public static final String FORM_EPDM_CLEARDATACONFIG = "epdm_cleardataconfig";

    /**
     *业务按规则发布日志列表
     **/
    public static final String EMR_RULE_LOG = "emr_rule_log";

    /**
     * 一致性检查推荐对账方案
     */
    public static final String EPBS_MC_REC_SCHEME ="epbs_mc_recscheme";

    /**
     * 一致性检查报表对账方案
     */
    public static final String EPBS_MC_RPT_SCHEME ="epbs_mc_rptscheme";

    /**
     * 一致性检查报表对账执行记录
     */
    public static final String EPBS_MC_RPT_EXECUTE_RECORD ="epbs_mc_rpt_execrecord";

}
