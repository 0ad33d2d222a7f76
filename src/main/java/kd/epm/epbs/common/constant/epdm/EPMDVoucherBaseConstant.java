/*
 * Lists the field, entry and operation keys shared by the voucher forms: header fields, entry
 * keys, the numbered dimension range and the suffixes that make related property names. All
 * members are string or int constants, read directly by callers. Some values are built to match
 * others here, so renames must keep those pairs in step.
 */
package kd.epm.epbs.common.constant.epdm;

/**
 * @Description 凭证常量(公共)
 **/
public class EPMDVoucherBaseConstant {
    /**
     * Base voucher form key, distinct from the epdm_voucher form in EPMDVoucherConstant.
     */
    public static final String FORM_ID = "epdm_voucherbase";

    //表头
    public static final String ORG = "org";
    public static final String YEAR = "year";
    public static final String PERIOD = "period";
    public static final String PERIOD_TYPE = "periodtype";
    public static final String BIZ_DATE = "bizdate";
    public static final String BOOKED_DATE = "bookeddate";

    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_NAME = "accountname";

    public static final String CURRENCY = "currency";
    /**
     * A dotted property path that goes through the currency field to its number.
     */
    public static final String CURRENCY_NUMBER = "currency.number";

    public static final String DEBIT_LOCAL = "debitlocal";

    /**
     * The stored value is spelled "creater" and must be used as spelled.
     */
    public static final String CREATOR="creater";
    public static final String CREATE_DATE="createdate";
    public static final String MODIFIER="modifier";

    //分录
    public static final String FENTITY = "fentity";
    public static final String FPERIOD = "fperiod";
    public static final String DIM_SELECTED = "dimselected";

    public static final String USER_CONFIG_FIELDS = "userConfigFields";

    //维度
    public static final int DIM_MIN = 1;
    /**
     * DIM_MIN to DIM_MAX with DIM_PREFIX give the dimension keys: "dim" + 1 is "dim1", up to
     * "dim100".
     */
    public static final int DIM_MAX = 100;
    public static final String DIM_PREFIX = "dim";

    //单据分录新的实体id
    public static final String VOUCHER_ROWS = "voucherrows";

    //新的会计主体标识
    public static final String ACCOUNTING = "accounting";

    //缓存：操作成功失败状态
    public static final String CACHE_OPERATION_STATUS = "OperationStatus";

    // 单据属性名称后缀
    public static final String ORG_BASE = "orgbasedata";
    public static final String PERIOD_BASE = "periodbasedata";
    public static final String BASE_CURRENCY = "basecurrency";
    /**
     * Equals BASE_CURRENCY followed by BASE_DATA_SUFFIX ("basecurrency" + "basedata").
     */
    public static final String BASE_CURRENCY_BASEDATA = "basecurrencybasedata";

    // 界面操作标识
    public static final String CHOOSE_COL_OPR = "choosecol";
    /**
     * Operation keys for column choice and title fields on the voucher page.
     */
    public static final String SHOW_MORE_TITLE_OPR = "show_more_title";
    public static final String ADD_TITLE_OPR = "add_title_field";

    // 辅助资料类型后缀
    public static final String BASE_DATA_SUFFIX = "basedata";

    /**
     * Same "row" suffix as the row-suffix constants in the other voucher constant classes.
     */
    public static final String ROW = "row";
}
