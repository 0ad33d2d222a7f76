/*
 * Defines a fixed tree of preset process members, each with a code, localized name, parent,
 * aggregation operator and two flags. RPT and CRPT are the roots, with null parents. RPT holds
 * IRPT and RADJ. CRPT holds CADJ, CC and ERPT, and CC and ERPT each branch once more.
 */
package kd.epm.epbs.common.enums.model;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 流程预制成员枚举
 */
public enum ProcessPreMemberEnum {

    /**
     * 预制成员枚举
     */
    RPT("RPT", null, AggoprtEnum.ADD, false, false, new MultiLangEnumBridge( "报表数据-调整后", "ProcessPreMemberEnum_1", "epm-epbs-common")),
    /**
     * Each parent is declared before any child that names it. The compiler rejects a constant
     * referring to one declared later.
     */
    CRPT("CRPT", null, AggoprtEnum.ADD, false, false, new MultiLangEnumBridge( "合并报表", "ProcessPreMemberEnum_2", "epm-epbs-common")),
    IRPT("IRPT", RPT, AggoprtEnum.ADD, true, false, new MultiLangEnumBridge( "报表数据", "ProcessPreMemberEnum_3", "epm-epbs-common")),
    RADJ("RADJ", RPT, AggoprtEnum.ADD, true, false, new MultiLangEnumBridge( "报表数据-调整", "ProcessPreMemberEnum_4", "epm-epbs-common")),
    CADJ("CADJ", CRPT, AggoprtEnum.ADD, true, true, new MultiLangEnumBridge( "合并调整", "ProcessPreMemberEnum_5", "epm-epbs-common")),
    CC("CC", CRPT, AggoprtEnum.ADD, false, false, new MultiLangEnumBridge( "贡献汇总", "ProcessPreMemberEnum_6", "epm-epbs-common")),
    /**
     * ERPT is the only member using AggoprtEnum.SKIP. Every other member, including ERPT's own
     * children, uses ADD.
     */
    ERPT("ERPT", CRPT, AggoprtEnum.SKIP, false, false, new MultiLangEnumBridge( "合并报表数据-调整后", "ProcessPreMemberEnum_11", "epm-epbs-common")),

    EJE("EJE", CC, AggoprtEnum.ADD, true, true, new MultiLangEnumBridge( "贡献抵销", "ProcessPreMemberEnum_8", "epm-epbs-common")),
    ARPT("ARPT", CC, AggoprtEnum.ADD, false, false, new MultiLangEnumBridge( "贡献调整后", "ProcessPreMemberEnum_7", "epm-epbs-common")),

    EIRPT("EIRPT", ERPT, AggoprtEnum.ADD, true, false, new MultiLangEnumBridge( "合并报表数据", "ProcessPreMemberEnum_12", "epm-epbs-common")),
    ERADJ("ERADJ", ERPT, AggoprtEnum.ADD, true, false, new MultiLangEnumBridge( "合并报表数据-调整", "ProcessPreMemberEnum_13", "epm-epbs-common")),
    ADJ("ADJ", ARPT, AggoprtEnum.ADD, true, true, new MultiLangEnumBridge( "贡献调整", "ProcessPreMemberEnum_9", "epm-epbs-common")),
    SRPT("SRPT", ARPT, AggoprtEnum.ADD, true, true, new MultiLangEnumBridge( "报表数据汇总", "ProcessPreMemberEnum_10", "epm-epbs-common")),

    ;

    private final String number;
    private final MultiLangEnumBridge name;
    private final ProcessPreMemberEnum parent;
    private final AggoprtEnum aggoprtEnum;
    /**
     * Set by hand rather than derived from parent links. In the current set it is true exactly for
     * the members no other constant names as parent.
     */
    private final boolean isLeaf;
    /**
     * True only for CADJ, EJE, ADJ and SRPT, all of which are leaves.
     */
    private final boolean isIgnoreEntityDyCalc;

    public String getNumber() {
        return number;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public ProcessPreMemberEnum getParent() {
        return parent;
    }

    public AggoprtEnum getAggoprtEnum() {
        return aggoprtEnum;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public boolean isIgnoreEntityDyCalc() {
        return isIgnoreEntityDyCalc;
    }

    ProcessPreMemberEnum(String number, ProcessPreMemberEnum parent, AggoprtEnum aggoprtEnum, boolean isLeaf, boolean isIgnoreEntityDyCalc, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
        this.parent = parent;
        this.aggoprtEnum = aggoprtEnum;
        this.isLeaf = isLeaf;
        this.isIgnoreEntityDyCalc = isIgnoreEntityDyCalc;
    }
}
