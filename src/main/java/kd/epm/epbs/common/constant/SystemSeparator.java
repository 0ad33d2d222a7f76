/*
 * Collects separator and special characters as constants, some as String and some as char or
 * Character, so a caller can pick the form that suits split, indexOf or concatenation.
 */
package kd.epm.epbs.common.constant;

/**
 * <p>
 * 系统分隔符常量
 * </p>
 */
public final class SystemSeparator {
    public static final String EXCLAMATION = "!";
    public static final String AT_SIGN = "@";
    /**
     * char form of AT_SIGN; ACCT_ANALYSIS_NUMBER below holds the same '@' as a boxed Character.
     */
    public static final char CHAR_AT_SIGN = '@';
    public static final String COMMA = ",";
    public static final String DOT = ".";
    public static final String SPACE = " ";
    public static final String SEMICOLON = ";";
    public static final String SHORT_LINE = "-";
    public static final String EQUALS_SIGN = "=";
    public static final String AND_SIGN = "&";
    public static final String PERCENT = "%";
    public static final String EMPTY = "";
    /**
     * Full-width space U+3000, distinct from SPACE, so String.trim or splitting on SPACE alone
     * leaves it in place.
     */
    public static final String FULL_WIDTH_SPACE = "　";
    public static final String AND_SIGN_CHN = "＆";
    public static final String ZERO_STR = "0";
    public static final String SEP_UNDERLINE_MARK = "_";
    /**
     * Same value as SLASH.
     */
    public static final String SEPARATOR = "/";

    public static final String COLON = ":";

    public static final String QUESTION_MARK = "?";

    /**
     * 分栏符
     */
    public static final Character LONGNUMBER_SEPARAROT = '!';
    /**
     * 临时变量
     */
    public static final Character TEMP_V = '!';
    /**
     * 科目调汇分隔符
     */
    public static final Character ADJUST_ACCOUNT = ';';
    /**
     * 组织关联方字符
     */
    public static final Character ORG_RELA_SIGN = '_';

    /**
     * 名称和编码拼接的分割符
     */
    public static final Character NAME_AND_NUMBER = '|';

    /**
     * 核算维度的分割
     */
    public static final Character ACCT_ANALYSIS_NUMBER = '@';

    /**
     * 特殊字符 Expr
     */
    public static final Character DOUBLE_QUOTATION_MARKS = '"';

    /**
     * 特殊字符 Expr
     */
    public static final Character S_SPLIT = '#';

    public static final Character COLON_SPLIT = ':';
    public static final Character DIM_MEMB_SEPARATOR = '.';
    /**
     * Regex-escaped dot for String.split: "a.b".split(DOT_SPLIT) gives [a, b], while splitting on
     * "." treats the dot as any character and returns an empty array.
     */
    public static final String DOT_SPLIT = "\\.";


    /**
     * Same "|" as STR_NAME_AND_NUMBER; to split on it, use TRANS_NAME_AND_NUMBER.
     */
    public static final String JOIN_ON_OLAPCOMBO = "|";

    public static final char ENTER = '\r';


    public static final char LINE_FEED = '\n';

    /**
     * 斜杠
     */
    public static final String SLASH = "/";

    /**
     * 组织关联方边界字符
     */
    public static final String ORG_RELA_SIGN_Str = "_";


    public static final String STR_NAME_AND_NUMBER = "|";

    /**
     * Escaped pipe for String.split: "x|y".split(TRANS_NAME_AND_NUMBER) gives [x, y], while an
     * unescaped "|" matches the empty string and splits between every character.
     */
    public static final String TRANS_NAME_AND_NUMBER = "\\|";

}
