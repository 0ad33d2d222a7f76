/*
 * Defines the module's error codes, each pairing a code string with an optional localized message,
 * and builds platform ErrorCode objects from them. Constants made with only a code carry an empty
 * message. Constants flagged for formatting fill their %s placeholders from the arguments given to
 * create.
 */
package kd.epm.epbs.common.error;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum CommonErrorCode {

    NO_THROW_ERROR("10000"),

    INITIALIZE_CONTEXT_ERROR("20000", new MultiLangEnumBridge("初始化规则上下文失败。", "CommonErrorCode_1", "epm-epbs-common")),

    INITIALIZE_FILE_ERROR("20001", new MultiLangEnumBridge("初始化文件失败。", "CommonErrorCode_2", "epm-epbs-common")),

    FORMULA_PARSE_ERROR("20002", new MultiLangEnumBridge("表达式存在语法错误。", "CommonErrorCode_7", "epm-epbs-common")),

    FORMULA_NOT_REGISTER_ERROR("20003", new MultiLangEnumBridge(ResManager.loadKDString("公式“%s”未注册。", "CommonErrorCode_4", "epm-epbs-common")), true),
    /**
     * The message is only %s, so create passes the caller's text through as the whole message.
     */
    SAVE_RULE_ERROR("20004", new MultiLangEnumBridge("%s"), true),

    INITIALIZE_FORMULA_ERROR("20005", new MultiLangEnumBridge("初始化公式[%s]失败。", "CommonErrorCode_5", "epm-epbs-common"), true),

    FORMULA_EXPRESSION_ERROR("20006", new MultiLangEnumBridge("表达式存在语法错误，详情查看执行日志。", "CommonErrorCode_6", "epm-epbs-common")),
    RULE_EXECUTE_ERROR("20009", new MultiLangEnumBridge("规则执行失败，详情查看执行日志。", "CommonErrorCode_18", "epm-epbs-common")),

    /**
     * 违反唯一性
     */
    VIOLATE_UNIQUE("20007"),

    /**
     * 必录项未录入
     */
    MISSED_MUSTINPUT_FIELD("20008"),


    /**
     * 校验公式错误 必须大于三万的
     */
    CHK_FORMULA_ERROR("30000", new MultiLangEnumBridge("勾稽公式表达式存在语法错误。", "CommonErrorCode_14", "epm-epbs-common")),

    CHK_FORCE_PASS_ERROR("30001", new MultiLangEnumBridge ("强制通过错误。", "CommonErrorCode_15", "epm-epbs-common")),

    CHK_FORMULA_MISSING_SYMBOL("30002", new MultiLangEnumBridge("缺失配对的引号或者括号，请检查。", "CommonErrorCode_9", "epm-epbs-common")),

    CHK_FORMULA_BRACKET_ERROR("30003", new MultiLangEnumBridge("公式无法使用中文括号，请检查。", "CommonErrorCode_8", "epm-epbs-common")),

    CHK_FORMULA_MISSING_EQUATION("30004", new MultiLangEnumBridge("缺失左等式或者右等式，请检查。", "CommonErrorCode_10", "epm-epbs-common")),

    CHK_FORMULA_MISSING_METRIC("30005", new MultiLangEnumBridge("模型不存在度量字段，请检查。", "CommonErrorCode_16", "epm-epbs-common")),

    CHK_FORMULA_METRIC_ERROR("30006", new MultiLangEnumBridge("数据类型不支持。", "CommonErrorCode_17", "epm-epbs-common")),


    ;

    private final String errorCode;

    private final MultiLangEnumBridge desc;

    /**
     * Set only by the three-argument constructor; create reads it to decide whether to run
     * String.format.
     */
    private final boolean needFormatDesc;


    CommonErrorCode(String errorCode) {
        this.errorCode = errorCode;
        // An empty bridge keeps desc non-null, so create can always load a message.
        this.desc = new MultiLangEnumBridge("");
        this.needFormatDesc = false;
    }

    CommonErrorCode(String errorCode, MultiLangEnumBridge desc) {
        this.errorCode = errorCode;
        this.desc = desc;
        this.needFormatDesc = false;
    }

    CommonErrorCode(String errorCode, MultiLangEnumBridge desc, boolean needFormatDesc) {
        this.errorCode = errorCode;
        this.desc = desc;
        this.needFormatDesc = needFormatDesc;
    }

    public String getErrorCode() {
        return this.errorCode ;
    }

    /**
     * With formatting on, the arguments fill the placeholders, e.g.
     * INITIALIZE_FORMULA_ERROR.create("SUM") puts SUM inside the brackets; passing too few
     * arguments makes String.format throw.
     */
    public ErrorCode create(Object... descParams) {
        if (needFormatDesc) {
            return new ErrorCode(errorCode, String.format(desc.loadKDString(), descParams));
        }
        // Without formatting, any arguments passed are ignored.
        return new ErrorCode(errorCode, desc.loadKDString());
    }
}
