/*
 * Links apps to a report type code and derives the model entity and the model-permission entity
 * from the app's family, using AppTypeEnum's family checks. The checks run in the same order in
 * both methods. An app outside every family gets a default value.
 */
package kd.epm.epbs.common.enums;

import kd.epm.epbs.common.annotation.AppMark;

@AppMark
public enum AppModelEnum {

    CM(AppTypeEnum.CM, "1"),

    RPT(AppTypeEnum.RPT, "2"),

    BGMD(AppTypeEnum.BGMD, "7"),

    EB(AppTypeEnum.EB,"4"),

    BG(AppTypeEnum.BG,"6"),

    EPBS(AppTypeEnum.EPBS, null),

    FAR(AppTypeEnum.FAR,null),

    FIDM(AppTypeEnum.FIDM,null),

    EMR(AppTypeEnum.EMR, null)
    ;

    private AppTypeEnum appType;
    /**
     * Null for EPBS, FAR, FIDM and EMR.
     */
    private String reportType;

    AppModelEnum(AppTypeEnum appType, String reportType) {
        this.appType = appType;
        this.reportType = reportType;
    }

    public AppTypeEnum getAppType() {
        return appType;
    }

    /**
     * The family checks run in order: the budget family, then the consolidation family, then
     * FAR/FIDM. For example, BGMD gives "epm_model", RPT gives "bcm_model", and EMR falls through
     * to "epbs_model".
     */
    public String getModelEntity() {
        if (AppTypeEnum.isEbApp(this.appType.getAppNum())) {
            return "epm_model";
        } else if (AppTypeEnum.isCMApp(this.appType.getAppNum())) {
            return "bcm_model";
        } else if (AppTypeEnum.isFarApp(this.appType.getAppNum())) {
            return "fidm_model";
        }
        return "epbs_model";
    }

    /**
     * Follows the same order as getModelEntity, but falls back to an empty string instead of an
     * entity name. EPBS and EMR therefore get "".
     */
    public String getModelPermEntity() {
        if (AppTypeEnum.isEbApp(this.appType.getAppNum())) {
            return "epm_modelperm";
        } else if (AppTypeEnum.isCMApp(this.appType.getAppNum())) {
            return "bcm_modelperm";
        } else if (AppTypeEnum.isFarApp(this.appType.getAppNum())) {
            return "fidm_modelperm";
        }
        return "";
    }

    public String getReportType() {
        return reportType;
    }

    /**
     * Matches case-insensitively. A null or unlisted number returns EPBS.
     */
    public static AppModelEnum getByNumber(String appNumber){
        AppModelEnum appModel = EPBS;
        for (AppModelEnum e : AppModelEnum.values()) {
            if (e.getAppType().getAppNum().equalsIgnoreCase(appNumber)) {
                appModel = e;
            }
        }
        return appModel;
    }
}
