package kd.epm.epbs.common.util;

/**
 * 参数常量
 */
public class ParamConstant {

    /**
     * 报表权限开关
     */
    public static final String P_SYSTEM_PERM_REPORT_LIMIT = "PSystemPermReportLimit";


    /**
     * 本地缓存参数
     */
    public static final String P_EPBS_LOCAL_CACHE_CONFIG = "PEpbsLocalCacheConfig";

}
