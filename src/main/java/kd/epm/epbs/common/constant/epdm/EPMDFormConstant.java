/*
 * Holds the string keys of forms, page controls and settings used by the data-management code, as
 * public static final fields on one class. Keys that belong to one page sit in nested classes
 * (tree-bill page, tree-bill list, collection config, assistant data, voucher trace, import start,
 * importing). Form keys for that page stay on the outer class. The class keeps no state and has no
 * methods, so callers just read the fields, in any order.
 */
package kd.epm.epbs.common.constant.epdm;

/**
 * @Description 所有常量
 **/
public class EPMDFormConstant {
    public static final String FORM_BD_CURRENCY="bd_currency";;

    /**
     * Voucher template, voucher collection, accounting config and the ETL notice, task and info
     * forms are grouped here; they are plain keys with no link between them in this code.
     */
    public static final String FORM_VOUCHER_TEMPLATE = "epdm_vouchertemplatebase";
    public static final String FORM_VOUCHER_COLLECTION = "epdm_vouchercollection";
    public static final String FORM_ACCOUNTING_CONFIG = "epdm_accountingconfig";
    public static final String ETL_NOTICE_SEND = "epdm_etl_notice_send";
    public static final String ETL_TASK = "epdm_etl_task";
    public static final String ETL_INFO = "epdm_etl_info";

    /**
     * ETL running configuration form, kept apart from the ETL task forms above.
     */
    public static final String ETL_RUNNING_CONF = "epdm_etl_running_conf";

    public static final String DM_PRESET = "epdm_dm_preset";

    // 数据模型维度成员
    public static final String EPDM_DATAMODEL_CATALOG = "epdm_datamodel_catalog";

    //引入成员树(成员引入)
    public static final String RES_IMPORT = "epdm_etl_task_import";
    
    // 数据流服务
    public static final String ISCX_DATA_STREAM = "iscx_data_stream";

    //服务跟踪
    public static final String ISCX_DATA_STREAM_TRACE="iscx_data_stream_trace";
    //异步任务
    public static final String EPDM_TASK_LOG="epdm_task_log";
    //数据流服务跟踪
    public static final String ISCX_DATA_STREAM_LOG = "iscx_data_stream_log";
    //凭证模板
    public static final String ETL_VC = "epdm_etl_vc_form";

    /**
     * Form key for ETL task variables.
     */
    public static final String TASK_VAR = "epdm_etl_task_var";

    // 数据集合参数设置表
    public static final String FORM_COLLECTION_CONFIG = "epdm_collectionparam";

    /**
     * Detail form of the platform's assistant data; the nested AssistantData class holds its group
     * field key.
     */
    public static final String FORM_ASSISTANT_DATA = "bos_assistantdata_detail";

    // 数据流目录
    public static final String ISCX_CATALOG = "iscx_catalog";
    // 数据流资源
    public static final String ISCX_RESOURCE = "iscx_resource";
    /**
     * 数据模型
     */
    public static final String EPDM_DM = "epdm_dm";
    /**
     * 多数据源
     */
    public static final String EPDM_DS_MULTI = "epdm_ds_multi";

    /**
     * Organization, period, account view, cash flow item and account table keys name basic data
     * forms of other modules, not data-management forms.
     */
    public static final String BOS_ORG = "bos_org";

    public static final String BD_PERIOD = "bd_period";

    public static final String BD_ACCOUNTVIEW = "bd_accountview";

    public static final String GL_CASHFLOWITEM = "gl_cashflowitem";

    public static final String BD_ACCOUNTTABLE = "bd_accounttable";
    
    /**
     * Keys for controls and an event inside one page, not form keys.
     */
    public static final class TreeBill{
    	
    	public static final String BILL_LIST = "billlistap";//左边单据列表
        public static final String TREE_VIEW = "treeviewap"; //右边树形列表
        public static final String REFRESH_BACK ="refresh_back"; //前端刷新事件

    }
    /**
     * Holds the parent field key for the tree-bill list.
     */
    public static final class TreeBillList{
        public static final String PARENT = "parent";
    }
    // KEY前缀
    // 取值设置
    public static final String KEY_ISGROUPBY = "isGroupBy";

    /**
     * Key for the grouping of balance data, kept next to the group-by flag and group column keys.
     */
    public static final String KEY_BALANCEDATA_GROUP = "balanceData_group";
    //分组字段
    public static final String KEY_GROUPCOLUMNS = "groupcolumns";

    // 数据集合配置、数据标识
    public static final class CollectionConfig{

        /**
         * Keys for the data collection parameter form and its fields.
         */
        public static final String ID = "id";
        /**
         * Holds the same string as FORM_COLLECTION_CONFIG, so changing one without the other makes
         * the two name different forms.
         */
        public static final String FORM_ID = "epdm_collectionparam";

        /**
         * The stored value is "tartype", whatever the field name says.
         */
        public static final String TAR_DATA_MODE_NUMBER="tartype";

        //是否开启定时任务(数据采集配置)
        public static final String COLLECTIONTASK_ENABLE = "collectiontask_enable";

        //数据标识
        public static final String MULTIIDS = "multiids";

    }

    // 辅助数据维护
    public static final class AssistantData {
        public static final String GROUP = "group";
    }
    /**
     * Voucher trace form key; its custom filter key sits in the nested VoucherTrace class below.
     */
    public static final String FORM_VOUCHER_TRACE = "epdm_vouchertrace";
    public static final class VoucherTrace {
        public static final String CUSTOM_FILTER = "filter";
    }

    /**
     * 导入方案开始
     */
    public static final String FORM_IMPORT_START="epdm_importstart";
    /**
     * Keys used with FORM_IMPORT_START.
     */
    public static final class ImportStart{
        public static final String IMPORT_SCHEME="importscheme";
    }

    /**
     * 导入明细界面
     */
    public static final String FORM_IMPORTING="epdm_importing";
    /**
     * Keys used with FORM_IMPORTING; "logId" is camel case and case-sensitive as a key.
     */
    public static final class Importing{
        public static final String LOG_ID="logId";
    }

    /**
     * 导入明细日志
     */
    public static final String FORM_IMPORTLOGINFO="epdm_importloginfo";
}
