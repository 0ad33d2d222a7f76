/*
 * Holds the field keys of the voucher description form, most ending in "row". It also holds the
 * numbered dimension, count, level and attribute ranges, and two enums for description sources and
 * bill states. Each enum entry pairs a one-letter code with a MultiLangEnumBridge. The text comes
 * from loadKDString on every getDes or getAction call, not stored as text. BillStatus can also be
 * found from a stored code. The private constructor throws, so the class works only through its
 * static members.
 */
package kd.epm.epbs.common.constant.epdm;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * @Description 凭证摘要常量
 **/
public class EPMDVoucherDescConstant {
    public static final String FORM_ID = "epdm_voucherdesc";

    public static final String ID = "id";
    public static final String HEAD_ID = "headid";
    public static final String ROW_NUM = "rownum";
    public static final String DESCRIPTION = "description";
    public static final String ACCOUNT = "account";

    public static final String CURRENCY = "currency";
    public static final String CURRENCY_STR = "currencystr";

    public static final String DEBIT_LOCAL = "debitlocal";
    public static final String CREDIT_LOCAL = "creditlocal";

    public static final String DIM_SELECTED = "dimselected";

    //抽象行
    public static final String BATCH_NO = "batchnorow";
    public static final String EX_RATE = "exraterow";
    public static final String BASE_CURRENCY = "basecurrencyrow";
    public static final String BASE_DEBIT_LOCAL = "basedebitlocalrow";
    public static final String BASE_CREDIT_LOCAL = "basecreditlocalrow";
    public static final String NUMBER = "numberrow";
    public static final String ORG = "orgrow";
    public static final String YEAR = "yearrow";
    public static final String PERIOD = "periodrow";
    public static final String BIZ_DATE = "bizdaterow";
    public static final String BOOKED_DATE = "bookeddaterow";
    public static final String M_DESCRIPTION = "mdescriptionrow";
    public static final String SOURCES_TYPE = "sourcestyperow";
    public static final String COLLECTION_TASK = "collectiontaskrow";
    public static final String SOURCE_SYS = "sourcesysrow";
    public static final String COLLECTOR = "collectorrow";
    public static final String COLLECTOR_DATE = "collectordaterow";
    public static final String CREATE_DATE = "createdaterow";
    public static final String CREATOR = "createrstrrow";
    public static final String MODIFIER = "modifierstrrow";
    public static final String MODIFY_DATE = "modifydaterow";
    public static final String BILL_STATUS = "billstatusrow";

    //维度
    public static final int DIM_MIN = 1;
    public static final int DIM_MAX = 100;
    public static final String DIM_PREFIX = "dim";
    /**
     * DIM1 and DIM100 are the ends of the range built from DIM_PREFIX, DIM_MIN and DIM_MAX.
     */
    public static final String DIM1 = "dim1";
    public static final String DIM100 = "dim100";

    //计数
    public static final int COUNT_MIN = 1;
    /**
     * Count keys run from "count1" to "count20".
     */
    public static final int COUNT_MAX = 20;
    public static final String COUNT_PREFIX = "count";
    public static final String COUNT1 = "count1";
    public static final String COUNT20 = "count20";

    //抽象行后缀
    public static final String HEAD_SUFFIX = "row";

    //层级
    public static final int H_DIM_MIN = 1;
    public static final int H_DIM_MAX = 10;
    public static final String H_DIM_PREFIX = "hdim";
    /**
     * Unlike EPMDVoucherConstant.H_DIM1 ("hdim1"), these level keys already end in "row".
     */
    public static final String H_DIM1 = "hdim1row";
    public static final String H_DIM10 = "hdim10row";

    //属性
    public static final int ATTRIBUTE_MIN = 1;
    public static final int ATTRIBUTE_MAX = 20;
    public static final String ATTRIBUTE_PREFIX = "attribute";
    /**
     * The attribute end keys also end in "row", unlike those in EPMDVoucherConstant.
     */
    public static final String ATTRIBUTE1 = "attribute1row";
    public static final String ATTRIBUTE20 = "attribute20row";

    // 摘要常量枚举
    public enum SourcesType{
        /**
         * Each entry passes default text, a resource key and a resource project.
         */
        A("A", new MultiLangEnumBridge("EPM凭证采集", "EPMDVoucherDescConstant_2","epm-epml-common")),
        B("B", new MultiLangEnumBridge("EPM手工新增", "EPMDVoucherDescConstant_3","epm-epml-common")),
        C("C", new MultiLangEnumBridge("EPM凭证导入", "EPMDVoucherDescConstant_4","epm-epml-common"));

        private final String code;
        private final MultiLangEnumBridge des;

        /**
         * Stores the code and bridge as given; no text is resolved until getDes.
         */
        SourcesType(String code, MultiLangEnumBridge des) {
            this.code = code;
            this.des = des;
        }

        public String getCode() {
            return code;
        }

        /**
         * Resolves the text through the bridge on each call.
         */
        public String getDes() {
            return des.loadKDString();
        }

    }

    // 摘要状态枚举
    public enum BillStatus {
        /**
         * Each state carries two texts: des names the state, action names the operation that leads
         * to it.
         */
        A("A", new MultiLangEnumBridge("草稿", "EPMDVoucherDescConstant_5", "epm-epml-common"), new MultiLangEnumBridge("设置为草稿", "EPMDVoucherDescConstant_6", "epm-epml-common")),
        B("B", new MultiLangEnumBridge("已提交", "EPMDVoucherDescConstant_7", "epm-epml-common"), new MultiLangEnumBridge("提交", "EPMDVoucherDescConstant_8", "epm-epml-common")),
        C("C", new MultiLangEnumBridge("已驳回", "EPMDVoucherDescConstant_9", "epm-epml-common"), new MultiLangEnumBridge("驳回", "EPMDVoucherDescConstant_10", "epm-epml-common")),
        D("D", new MultiLangEnumBridge("已过账", "EPMDVoucherDescConstant_11", "epm-epml-common"), new MultiLangEnumBridge("过账", "EPMDVoucherDescConstant_12", "epm-epml-common")),
        /**
         * E uses the same text and resource key for both des and action.
         */
        E("E", new MultiLangEnumBridge("反过账", "EPMDVoucherDescConstant_13", "epm-epml-common"), new MultiLangEnumBridge("反过账", "EPMDVoucherDescConstant_13", "epm-epml-common"));

        private final String code;
        private final MultiLangEnumBridge des;

        private final MultiLangEnumBridge action;

        BillStatus(String code, MultiLangEnumBridge des, MultiLangEnumBridge action) {
            this.code = code;
            this.des = des;
            this.action = action;
        }

        public String getCode() {
            return code;
        }

        public String getDes() {
            return des.loadKDString();
        }

        public String getAction() {
            return action.loadKDString();
        }

        /**
         * Walks the states in declaration order and compares getCode().equals(code); a matching
         * String such as "D" returns D. A null, any other type such as a Character, or an unknown
         * code returns null, so callers must handle null.
         */
        public static BillStatus getBillStatusByCode(Object code) {
            BillStatus[] values = BillStatus.values();
            for (BillStatus value : values) {
                if (value.getCode().equals(code)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Blocks creating the class. The %1$s in the message is filled with this class's fully
     * qualified name.
     */
    private EPMDVoucherDescConstant() {
        throw new IllegalStateException(
                ResManager.loadKDString("%1$s类为常量类，无法继承和实例化。","EPMDVoucherDescConstant_1","epm-epml-common",this.getClass().getName()));
    }

}
