/*
 * Defines the comparison operators for filter conditions, each pairing a multilingual label with
 * an operator token that is either a symbol such as "=" or a keyword such as "CONTAINS". Parsing
 * through get accepts either the constant name or the token and throws a business exception when
 * neither matches.
 */
package kd.epm.epbs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 比较类型
 */
public enum CompareTypeEnum {

    /**
     * The second argument is the token returned by getName; for the symbolic operators it differs
     * from the constant name, which get also accepts.
     */
    CONTAINS(new MultiLangEnumBridge( "包含","CompareTypeEnum_1", "epm-epbs-common"), "CONTAINS") ,
    NOT_CONTAINS(new MultiLangEnumBridge( "不含","CompareTypeEnum_2", "epm-epbs-common"), "NOT_CONTAINS") ,
    EQUALS(new MultiLangEnumBridge( "等于","CompareTypeEnum_3", "epm-epbs-common"), "=") ,
    NOT_EQUALS(new MultiLangEnumBridge( "不等于", "CompareTypeEnum_4","epm-epbs-common"), "<>") ,
    START_WITH(new MultiLangEnumBridge( "以......开头", "CompareTypeEnum_5","epm-epbs-common"), "STARTS_WITH") ,
    END_WITH(new MultiLangEnumBridge( "以......结尾","CompareTypeEnum_6", "epm-epbs-common"), "ENDS_WITH") ,
    LAGER_THAN(new MultiLangEnumBridge( "大于", "CompareTypeEnum_7","epm-epbs-common"), ">") ,
    LAGER_EQUALS(new MultiLangEnumBridge( "大于等于", "CompareTypeEnum_8","epm-epbs-common"), ">=") ,
    LESS_THAN(new MultiLangEnumBridge( "小于","CompareTypeEnum_9", "epm-epbs-common"), "<") ,
    LESS_EQUALS(new MultiLangEnumBridge( "小于等于", "CompareTypeEnum_10","epm-epbs-common"), "<=") ,
    IS_NULL(new MultiLangEnumBridge( "为空","CompareTypeEnum_11", "epm-epbs-common"), "IS_NULL") ,
    IS_NOT_NULL(new MultiLangEnumBridge( "不为空","CompareTypeEnum_12", "epm-epbs-common"), "IS_NOT_NULL") ,
    ;

    private final String name;

    private final MultiLangEnumBridge cnName;

    CompareTypeEnum(MultiLangEnumBridge cnName, String name) {
        this.name = name;
        this.cnName = cnName;
    }

    /**
     * The constant name must match case-sensitively, the token case-insensitively: "=" gives
     * EQUALS and "contains" gives CONTAINS, but "equals" matches neither and throws; null also
     * throws.
     */
    public static CompareTypeEnum get(String name) {
        for (CompareTypeEnum type : CompareTypeEnum.values()) {
            if (type.name().equals(name) || type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new KDBizException(ResManager.loadKDString("不存在的比较类型。", "CompareTypeEnum_13", "epm-epbs-common"));
    }

    public String getName() {
        return name;
    }

    /**
     * Resolves the label in the current language on each call instead of caching it.
     */
    public String getCnName() {
        return cnName.getDescription();
    }
}
