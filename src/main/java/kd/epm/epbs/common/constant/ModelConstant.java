/*
 * Holds model defaults, currency and intercompany member numbers, and cache key prefixes as
 * constants.
 */
package kd.epm.epbs.common.constant;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.resource.ResManager;

public class ModelConstant {

    /**
     * 默认业务单元编码
     */
    public static final String DEFAULT_BIZ_DOMAIN_NUMBER = "Default_Business_Domain";

    public static final String DEFAULT_RATENUMBER = "DefaultRate";
    /**
     * Resolves the localized name on each call through ResManager, using resource key
     * ModelConstant_0 in epm-epbs-common, so it follows the current language rather than being
     * fixed when the class loads.
     */
    public static String getDefaultRateSchemeName(){
        return ResManager.loadKDString("默认汇率方案","ModelConstant_0", "epm-epbs-common", new Object[0]);
    }
    public static final String DC = "DC";
    public static final String EC = "EC";
    public static final String CNY = "CNY";
    public static final String IC = "_IC";
    public static final String ICO = "_ICO";
    public static final String ICNONE = "None";
    public static final String ICTOTAL = "_ICTotal";
    /**
     * Both cache key prefixes end in '&', ready for further parts to be appended.
     */
    public static final String GET_MEMBERMAP_CACHE = "getMemberMap&";
    public static final String MEMBERS_GET_DIMMEMBERS = "members_getDimMember&";
    /**
     * 不设置多币种维度
     */
    public static final Set<String> FILTER_CURRENCYNUMS = Sets.newHashSet(EC, DC);
}
