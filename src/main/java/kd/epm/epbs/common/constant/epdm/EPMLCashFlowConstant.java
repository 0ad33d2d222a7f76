/*
 * Gives the cash flow form key, its item and currency field keys, and numbered dimension, count
 * and attribute ranges. It also has a SourcesType enum whose codes map to localized text. Fields
 * are read directly; only the enum has behaviour.
 */
package kd.epm.epbs.common.constant.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * @Description 现金流常量
 **/
public class EPMLCashFlowConstant {
    public static final String FORM_ID = "epml_cashflow";

    public static final String ITEM ="cashflowitem";

    public static final String ITEM_NAME="cashflowitemname";

    /**
     * Equals CURRENCY followed by EPMDVoucherConstant.FILTER_SUFFIX ("currency" + "basefilter").
     */
    public static final String CURRENCY_FILTER = "currencybasefilter";

    public static final String CURRENCY = "currency";

    //维度
    public static final int DIM_MIN = 1;
    /**
     * Dimension keys run from "dim1" to "dim100".
     */
    public static final int DIM_MAX = 100;
    public static final String DIM_PREFIX = "dim";
    public static final String DIM1 = "dim1";
    public static final String DIM100 = "dim100";

    //计数
    public static final int COUNT_MIN = 1;
    /**
     * Count and attribute ranges here stop at 10, not the 20 used by the voucher classes, so
     * "count11" has no constant here.
     */
    public static final int COUNT_MAX = 10;
    public static final String COUNT_PREFIX = "count";
    public static final String COUNT1 = "count1";
    public static final String COUNT10 = "count10";

    //属性
    public static final int ATTRIBUTE_MIN = 1;
    public static final int ATTRIBUTE_MAX = 10;
    public static final String ATTRIBUTE_PREFIX = "attribute";
    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE10 = "attribute10";

    // 来源类型枚举
    public enum SourcesType{
        /**
         * Codes A and B here stand for other sources than the same codes in
         * EPMDVoucherDescConstant.SourcesType, so codes from the two enums must not be compared.
         */
        A("A", new MultiLangEnumBridge("EPM现金流采集", "EPMLCashFlowConstant_1","epm-epml-common")),
        B("B", new MultiLangEnumBridge("EPM现金流导入", "EPMLCashFlowConstant_2","epm-epml-common"));

        private final String code;
        private final MultiLangEnumBridge des;

        SourcesType(String code, MultiLangEnumBridge des) {
            this.code = code;
            this.des = des;
        }

        public String getCode() {
            return code;
        }

        /**
         * Resolves the localized text through the bridge on each call.
         */
        public String getDes() {
            return des.loadKDString();
        }

    }
}
