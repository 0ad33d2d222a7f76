/*
 * Pairs each tab key on the data-role screen with its authorization type number taken from
 * AuthTypeEnum.
 */
package kd.epm.epbs.common.enums;

public enum DataRoleTabEnum {

    TAB_DIMENSION(AuthTypeEnum.DIM.getType(), "tab_dimension"),
    TAB_BUSINESS(AuthTypeEnum.BIZ.getType(), "tab_business"),
    TAB_MANGE(AuthTypeEnum.ADMIN.getType(), "tab_mange"),
    TAB_REFMODEL(AuthTypeEnum.REF_MODEL.getType(), "tab_refmodel");

    private final int type;
    private final String tabKey;

    DataRoleTabEnum(int type, String tabKey) {
        this.type = type;
        this.tabKey = tabKey;
    }

    public int getType() {
        return type;
    }

    public String getTabKey() {
        return tabKey;
    }
}
