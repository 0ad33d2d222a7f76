/*
 * Names the fields of the epdm_balance form and the form ids of the related balance pages. It also
 * defines three code enums: where a balance row came from, the state of a balance computation, and
 * the computation's business type. Each enum maps a one-letter or one-digit code to a localized
 * description, and its getByCode lookup ignores case. Lookups differ on unknown codes: SourceType
 * returns null, ComputeStatus falls back to A and ComputeBizType falls back to COMMON.
 */
package kd.epm.epbs.common.constant.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 余额表字段
 */
public class EPMDBalanceConstant {
    //余额表
    public static final String FORM_ID = "epdm_balance";
    public static final String ID = "id";
    //会计科目
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_NAME = "accountname";
    //公司
    public static final String ENTITY = "entity";       //实体
    //会计期间
    public static final String YEAR = "year";       //年
    public static final String PERIOD = "period";   //期间
    public static final String PERIODTYPE = "periodtype";   //期间类型
    //期初余额本位币
    public static final String INITIAL_BALANCE = "initialbalance";  //期初余额
    public static final String INITIAL_BALANCE_YTD = "initialbalance_ytd";//当年初余额
    //本月发生额
    public static final String BY_BALANCE_D = "bybalance_d";
    public static final String BY_BALANCE_C = "bybalance_c";
    //本年累计
    public static final String BP_BALANCE_D = "bpbalance_d";
    public static final String BP_BALANCE_C = "bpbalance_c";
    //本期发生额
    public static final String CUR_PERIOD_D = "curperiod_d";
    public static final String CUR_PERIOD_C = "curperiod_c";
    //期末余额本位币
    public static final String ENDING_BALANCE_D = "endingbalance_d";
    public static final String ENDING_BALANCE_C = "endingbalance_c";
    //年累计发生额
    public static final String YTD_C = "ytd_c";
    public static final String YTD_D = "ytd_d";
    //期初余额原币
    public static final String BC_INITIAL_BALANCE = "bcinitialbalance";
    //当年初余额原币
    public static final String BC_INITIAL_BALANCE_YTD = "bcinitialbalance_ytd";
    //来源系统
    public static final String SOURCE_SYSTEM = "sourcesystem";
    //数据来源
    public static final String SOURCE_TYPE = "sourcetype";
    //采集任务
    public static final String COLLECT_TASK = "collecttask";
    //采集批次
    public static final String BATCH_NO = "batchno";
    //采集时间
    public static final String COLLECT_TIME = "collecttime";
    //币别
    public static final String CURRENCY = "currency";
    public static final String CURRENCY_STR = "currencystr";
    //综本位币
    public static final String BASE_CURRENCY = "basecurrency";
    public static final String BASE_CURRENCY_STR = "basecurrencystr";

    /**
     * Numbered dimension fields are DIM_PREFIX plus a number from DIM_MIN to DIM_MAX, so dim1
     * through dim100; DIM1 and DIM100 are the two ends of that range.
     */
    public static final int DIM_MIN = 1;
    public static final int DIM_MAX = 100;
    public static final String DIM_PREFIX = "dim";
    public static final String DIM1 = "dim1";
    public static final String DIM100 = "dim100";

    /**
     * Numbered count fields follow the same pattern with COUNT_PREFIX, from count1 to count20.
     */
    public static final int COUNT_MIN = 1;
    public static final int COUNT_MAX = 20;
    public static final String COUNT_PREFIX = "count";
    public static final String COUNT1 = "count1";
    public static final String COUNT20 = "count20";

    public static final String InitPeriod_FormId = "epml_balance_initp";
    public static final String ComputeLog_FormId = "epml_balance_computelog";
    //进度
    public static final String Progress="progress";

    public static final String ComputeTrace_FormId = "epml_balance_computetrace";

    public static final String ComputePlan_FormId = "epml_balance_plan";

    //期间设置基础数据
    public static final String PeriodSet_FormId = "epml_balance_periodset";

    public static final String Balance_Query = "epml_balance_query";//余额表

    public static final String Balance_QueryList = "epml_balance_querylist";//列表查询

    public static final String FORM_EPML_SCH_SCHEDULE="epml_sch_schedule";//调度计划


    /**
     * Origin of a balance row, stored as a code. The codes are A, C, D and F, so B or E match
     * nothing here.
     */
    public enum SourceType{

        A("A", new MultiLangEnumBridge("EPM余额采集", "EPMDBalanceConstant_1", "epm-epbs-common")),
        C("C", new MultiLangEnumBridge("EPM余额导入", "EPMDBalanceConstant_2", "epm-epbs-common")),
        D("D", new MultiLangEnumBridge("EPM余额计算", "EPMDBalanceConstant_3", "epm-epbs-common")),
        F("F", new MultiLangEnumBridge("EPM余额计算（结果另存）", "EPMDBalanceConstant_5", "epm-epbs-common"));
        private final String code;

        private final MultiLangEnumBridge des;

        SourceType(String code, MultiLangEnumBridge des) {
            this.code = code;
            this.des = des;
        }

        public String getCode() {
            return code;
        }

        public String getDes() {
            // loadKDString is called on every call, so the description follows the current
            // language.
            return this.des.loadKDString();
        }

        /**
         * Compares codes case-insensitively, so "a" matches A. An unknown code, or null
         * (equalsIgnoreCase(null) is false), returns null, so callers must handle a missing type.
         */
        public static SourceType getByCode(String code){
            for(SourceType type : SourceType.values()){
                if( type.getCode().equalsIgnoreCase(code) ){
                    return type;
                }
            }
            return null;
        }

    }

    /**
     * State of a balance computation, from A (not started) through running and done to several
     * failure and cancel states.
     */
    public enum ComputeStatus{

        A("A", new MultiLangEnumBridge("未开始", "EPMDBalanceConstant_6", "epm-epbs-common")),
        B("B", new MultiLangEnumBridge("计算中", "EPMDBalanceConstant_7", "epm-epbs-common")),
        C("C", new MultiLangEnumBridge("完成", "EPMDBalanceConstant_8", "epm-epbs-common")),
        D("D", new MultiLangEnumBridge("失败", "EPMDBalanceConstant_9", "epm-epbs-common")),
        E("E", new MultiLangEnumBridge("取消", "EPMDBalanceConstant_10", "epm-epbs-common")),
        F("F", new MultiLangEnumBridge("科目汇总失败", "EPMDBalanceConstant_11", "epm-epbs-common")),
        G("G", new MultiLangEnumBridge("结果另存失败", "EPMDBalanceConstant_12", "epm-epbs-common"));
        private final String code;

        private final MultiLangEnumBridge des;

        ComputeStatus(String code, MultiLangEnumBridge des) {
            this.code = code;
            this.des = des;
        }

        public String getCode() {
            return code;
        }

        public String getDes() {
            return this.des.loadKDString();
        }

        /**
         * Unlike SourceType, an unknown or null code falls back to A rather than returning null.
         */
        public static ComputeStatus getByCode(String code){
            for(ComputeStatus type : ComputeStatus.values()){
                if( type.getCode().equalsIgnoreCase(code) ){
                    return type;
                }
            }
            return A;
        }

    }

    /**
     * Business type of a computation, coded as the digits 1 to 3.
     */
    public enum ComputeBizType{

        COMMON("1", new MultiLangEnumBridge("通用", "EPMDBalanceConstant_13", "epm-epbs-common")),
        CHECK("2", new MultiLangEnumBridge("对账", "EPMDBalanceConstant_14", "epm-epbs-common")),
        CONVERT("3", new MultiLangEnumBridge("折算", "EPMDBalanceConstant_15", "epm-epbs-common"));

        private final String code;

        private final MultiLangEnumBridge des;

        ComputeBizType(String code, MultiLangEnumBridge des) {
            this.code = code;
            this.des = des;
        }

        public String getCode() {
            return code;
        }

        public String getDes() {
            return this.des.loadKDString();
        }

        /**
         * An unknown or null code falls back to COMMON, the code "1".
         */
        public static ComputeBizType getByCode(String code){
            for(ComputeBizType type : ComputeBizType.values()){
                if( type.getCode().equalsIgnoreCase(code) ){
                    return type;
                }
            }
            return COMMON;
        }

    }

}
