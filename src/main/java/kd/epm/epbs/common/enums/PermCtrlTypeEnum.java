/*
 * Maps an application number to one of a set of business object IDs, returning the constant whose
 * bizObjectId holds that ID.
 */
package kd.epm.epbs.common.enums;

public enum PermCtrlTypeEnum {

    DIM_DM_MODEL("fidm_model"),
    DIM_EPM_MODEL("epm_model"),
    DIM_EPBS_MODEL("epbs_model"),
    DIM_BCM_MODEL("bcm_model"),
    DIM_ORG("bos_org"),
    DIM_NULL(""),
    ;

    private String bizObjectId;

    PermCtrlTypeEnum(String bizObjectId) {
        this.bizObjectId = bizObjectId;
    }

    public String getBizObjectId() {
        return bizObjectId;
    }
    /**
     * The checks run in order and the first that holds wins. An app number that matches none
     * returns null rather than DIM_NULL, and this method never returns DIM_ORG or DIM_NULL.
     */
    public static PermCtrlTypeEnum getByAppNum(String appnum) {
        if (AppTypeEnum.isFarApp(appnum)) {
            return DIM_DM_MODEL;
        }
        if (AppTypeEnum.isEbApp(appnum)) {
            return DIM_EPM_MODEL;
        }
        if (AppTypeEnum.isCMApp(appnum)) {
            return DIM_BCM_MODEL;
        }
        if (AppTypeEnum.EMR.getAppNum().equals(appnum) || AppTypeEnum.EPDM.getAppNum().equals(appnum)) {
            return DIM_EPBS_MODEL;
        }
        return null;
    }
}
