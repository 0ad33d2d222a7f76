/*
 * Names parameter-setting keys as string constants: a global cache key for parameter versions,
 * numeric thresholds, query-log counts, boolean switches and a permission-priority key. Some keys
 * are coded IDs such as EPM001 and P004, and others are descriptive names such as POlapLogSize.
 * Value types appear only in the Javadoc beside each key; the class holds no values itself.
 */
package kd.epm.epbs.common.constant;

/**
 * 参数设置常量类，算计标准：编码
 */
public class ParamSettingConstant {

    /**
     * 参数-单据类型-全局缓存Key
     */
    public static final String EPBS_PARAMVERSION = "epbs_paramversion";

    /**
     * EPM001合并提示阈值（sql占空间百分比数，非负整数）
     */
    public static final String EPM001 = "EPM001";

    /**
     * P004合并用时阈值 （查询自然数）
     */
    public static final String P004 = "P004";
    /**
     * POlapLogSize-历史查询日志留存条数 (查询自然数)
     */
    public static final String POlapLogSize = "POlapLogSize";
    /**
     * POlapLogMaxQueryCount-历史查询日志最大取用条数  (查询自然数)
     */
    public static final String POlapLogMaxQueryCount = "POlapLogMaxQueryCount";

    /**
     * POlapLogPageSize-历史查询日志分页查询条数
     */
    public static final String POlapLogPageSize = "POlapLogPageSize";

    /**
     * EPM006 导入模板设置 个人为单元（Long）
     */
    public static final String EPM006 = "EPM006";

    /**
     * 角色和用户组的显示（系统-关系映射）
     */
    public static final String IS_P_HIDE_USER_GROUP_BUTTON = "isPHideUserGroupButton";
    /**
     * EPM003 是否对表单进行多条操作（boolean）
     */
    public static final String EPM003 = "EPM003";


    public static final String Permission_Priority = "PermissionPriority";

    /**
     * EPM005 是否启用新跟踪日志（boolean， 默认true，兼容模式=false）
     */
    public static final String EPM005 = "EPM005";
    /**
     * 配置项：联查调用记录（联查日志）个数
     */
    public static final String POlapTraceLogNew = "POlapTraceLogNew";



    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * fields.
     */
    private ParamSettingConstant() {
    }
}
