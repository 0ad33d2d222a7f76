/*
 * Lists the rule types, each with a code and two form identifiers: one opened when editing a rule
 * and one opened from the menu. getEnumFromValue maps a code back to its constant, and getMenuName
 * reads the menu form's display name from the platform metadata in the current locale.
 */
package kd.epm.epbs.common.enums;

import kd.bos.servicehelper.MetadataServiceHelper;
import kd.epm.epbs.common.util.NumberUtil;

/**
 * 规则类型
 */
public enum RuleTypeEnum {
    SCRIPT("1", "emr_rule_script_edit", "emr_rule_list"),
    CONFIG_CAL("2", "emr_rule_edit", "emr_rule_list"),
    CONFIG_SHARE("5","emr_share_rule_edit","emr_sharerule_list"),
    CONFIG_DERIVATION("6","emr_dimderiv_rule_edit","emr_dim_derivation_list"),
    CONFIG_PCCALC("7","emr_pccalc_rule_edit","emr_pccalcrule_list"),
    /**
     * GLOBAL_FUNCTION has empty form identifiers, and its code "A" is the only one that is not
     * numeric text.
     */
    GLOBAL_FUNCTION("A", "", "");

    private final String value;

    /**
     * 编辑时打开页面标识
     */
    private final String editFormId;

    /**
     * 菜单显示时打开页面标识
     */
    private final String menuFormId;

    RuleTypeEnum(String value, String editFormId, String menuFormId) {
        this.value = value;
        this.editFormId = editFormId;
        this.menuFormId = menuFormId;
    }

    public String getValue() {
        return value;
    }

    public String getEditFormId() {
        return editFormId;
    }

    public String getMenuFormId() {
        return menuFormId;
    }

    public String getMenuName() {
        return MetadataServiceHelper.getDataEntityType(menuFormId).getDisplayName().getLocaleValue();
    }

    /**
     * Returns null for an unknown or null code.
     */
    public static RuleTypeEnum getEnumFromValue(String value) {
        for (RuleTypeEnum e : RuleTypeEnum.values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Converts the code through NumberUtil.toInt, e.g. "7" to 7 for CONFIG_PCCALC.
     */
    public int getType() {
        return NumberUtil.toInt(value);
    }

    /**
     * The code is also the string form, so concatenation or logging shows "1" rather than SCRIPT.
     */
    @Override
    public String toString() {
        return value;
    }
}
