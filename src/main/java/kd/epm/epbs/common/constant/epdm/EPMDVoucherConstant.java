/*
 * Gives the voucher form's field keys, the numbered count, level and attribute ranges, date
 * patterns and the ways the form can be opened. Entry fields are written as "voucherrows." paths
 * so they can be read through the entry. The first and last keys of each range are spelled out
 * next to the range limits and prefix. OpenType lists the open modes, and OPEN_TYPE is the key
 * they travel under.
 */
package kd.epm.epbs.common.constant.epdm;

/**
 * @Description 凭证常量
 **/
public class EPMDVoucherConstant {
    public static final String FORM_ID = "epdm_voucher";

    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String PERIOD = "period";
    public static final String ORG = "org";
    public static final String BOOKEDDATE="bookeddate";

    //分录
    public static final String SOURCE_SYS="sourcesys";
    public static final String SOURCE_TYPE="sourcestype";
    public static final String SEQ="seq";
    public static final String ACCOUNT_NAME="accountname";
    public static final String BILL_STATUS="billstatus";
    /**
     * The value is "currencystr", while the base class's CURRENCY_NUMBER is the path
     * "currency.number"; the two are not interchangeable.
     */
    public static final String CURRENCY_NUMBER = "currencystr";
    public static final String CREATOR_STR="createrstr";
    public static final String MODIFIER_STR="modifierstr";

    /**
     * The trailing dot lets each field below become an entry path, for example PREFIX +
     * "basecurrency" is "voucherrows.basecurrency".
     */
    public static final String PREFIX = "voucherrows.";
    public static final String BASE_CURRENCY = PREFIX + "basecurrencybasedata";
    public static final String BASE_CURRENCY_STR = PREFIX + "basecurrency";
    public static final String BASE_DEBIT_LOCAL = PREFIX + "basedebitlocal";
    public static final String BASE_CREDIT_LOCAL = PREFIX + "basecreditlocal";

    //计数
    public static final int COUNT_MIN = 1;
    /**
     * Count keys run from "count" + 1 to "count" + 20; COUNT1 and COUNT20 are the two ends of that
     * range.
     */
    public static final int COUNT_MAX = 20;
    public static final String COUNT_PREFIX = "count";
    public static final String COUNT1 = "count1";
    public static final String COUNT20 = "count20";

    //层级
    public static final int H_DIM_MIN = 1;
    /**
     * Level keys run from "hdim1" to "hdim10"; the *_ROW forms add "row", giving "hdim1row".
     */
    public static final int H_DIM_MAX = 10;
    public static final String H_DIM_PREFIX = "hdim";
    public static final String H_DIM1 = "hdim1";
    public static final String H_DIM10 = "hdim10";
    public static final String H_DIM1_ROW = H_DIM1 + "row";
    public static final String H_DIM10_ROW = H_DIM10 + "row";

    //属性
    public static final int ATTRIBUTE_MIN = 1;
    /**
     * Attribute keys run from "attribute1" to "attribute20", with "row" variants built the same
     * way.
     */
    public static final int ATTRIBUTE_MAX = 20;
    public static final String ATTRIBUTE_PREFIX = "attribute";
    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE20 = "attribute20";
    public static final String ATTRIBUTE1_ROW = ATTRIBUTE1 + "row";
    public static final String ATTRIBUTE20_ROW = ATTRIBUTE20 + "row";

    /**
     * Date pattern with four-digit year, two-digit month and day, separated by hyphens.
     */
    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Date-time pattern with slashes and a 24-hour clock (HH).
     */
    public static final String Y_M_D_H_M_S = "yyyy/MM/dd HH:mm:ss";

    //打开方式
    public static final String OPEN_TYPE = "openType";

    /**
     * Open modes of the voucher form, passed under OPEN_TYPE.
     */
    public enum OpenType{
        NEW,//新增状态下
        TEMPLATE,//模板状态下
        COPY,//复制状态下
        HYPER_LINK//超链接点击
    }

    //自定义过滤器后缀
    public static final String FILTER_SUFFIX = "basefilter";

    //模板id
    public static final String TEMP_ID = "tempId";

    //二级分录抽象行后缀
    public static final String H2R_SUFFIX = "row";
}
