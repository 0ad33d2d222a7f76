/*
 * Gives, per app type, the entity names of its dataset and of its business model. CM and EPBS
 * carry null for both. Lookups by app number fall back to EPBS, so an unmatched number yields null
 * entity names.
 */
package kd.epm.epbs.common.enums;

import kd.epm.epbs.common.annotation.AppMark;

@AppMark
public enum AppDatasetEnum {

    CM(AppTypeEnum.CM, null,null),

    BGMD(AppTypeEnum.BGMD, "eb_dataset","eb_businessmodel"),

    EPBS(AppTypeEnum.EPBS, null,null),
    EMR(AppTypeEnum.EMR, "emr_bizmodel","emr_businessdomain")
    ;

    private AppTypeEnum appType;
    private String datasetEntity;
    private String bigModelEntity;

    AppDatasetEnum(AppTypeEnum appType, String datasetEntity, String bigModelEntity) {
        this.appType = appType;
        this.datasetEntity = datasetEntity;
        this.bigModelEntity = bigModelEntity;
    }

    public AppTypeEnum getAppType() {
        return appType;
    }

    public String getDatasetEntity() {
        return datasetEntity;
    }

    public String getBigModelEntity() {
        return bigModelEntity;
    }

    /**
     * Compares the app number case-insensitively, so "BGMD" and "bgmd" both return BGMD. A null or
     * unlisted number, such as "eb", keeps the EPBS default.
     */
    public static AppDatasetEnum getByNumber(String appNumber) {
        AppDatasetEnum appModel = EPBS;
        for (AppDatasetEnum e : AppDatasetEnum.values()) {
            if (e.getAppType().getAppNum().equalsIgnoreCase(appNumber)) {
                appModel = e;
            }
        }
        return appModel;
    }

    /**
     * Returns null for CM, for EPBS, and for any number that falls back to EPBS.
     */
    public static String getDatasetEntity(String appNumber) {
        return AppDatasetEnum.getByNumber(appNumber).getDatasetEntity();
    }

}
