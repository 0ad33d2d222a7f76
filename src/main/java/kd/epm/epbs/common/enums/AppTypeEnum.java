/*
 * Registers each app type with a localized description, an app number and an id. Static helpers
 * sort app numbers into the consolidation, analysis/disclosure and budget families, and expand one
 * app into the group of related apps. Instance methods resolve the app id used for metadata and
 * microservice lookups, and read the cloud number from AppMetadataCache through that id. Lookups
 * by number fall back to EPBS.
 */
package kd.epm.epbs.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.epm.epbs.common.bean.IAppType;

public enum AppTypeEnum implements IAppType {

    CM(new MultiLangEnumBridge("合并报表","AppTypeEnum_1","epm-epbs-common"), "cm", "11H66HLOX4IC"),

    BGMD(new MultiLangEnumBridge("预算体系","AppTypeEnum_2","epm-epbs-common"), "bgmd", "/V79VI+W05+V"),

    EB(new MultiLangEnumBridge("费用预算","AppTypeEnum_3","epm-epbs-common"), "eb", "/G4ZXY9/MISN"),
    /**
     * BG has an empty id. getAppId answers for BG with EB's app number.
     */
    BG(new MultiLangEnumBridge("新费用预算","AppTypeEnum_4","epm-epbs-common"), "bg", ""),

    EPBS(new MultiLangEnumBridge("企业绩效云基础服务","AppTypeEnum_5","epm-epbs-common"), "epbs", "3J6GZ00WTQPR"),

    BGM(new MultiLangEnumBridge("全面预算","AppTypeEnum_6","epm-epbs-common"), "bgm", "/Y7WRJVSYD+N"),

    BGC(new MultiLangEnumBridge("预算控制","AppTypeEnum_7","epm-epbs-common"), "bgc", "05VMP7NB3NVL"),

    FAR(new MultiLangEnumBridge("绩效分析","AppTypeEnum_8","epm-epbs-common"), "far", "2K++OWYYMS5J"),

    FIDM(new MultiLangEnumBridge("披露管理","AppTypeEnum_9","epm-epbs-common"), "fidm", "2IFNVZ0SS0W4"),

    RPT(new MultiLangEnumBridge("财务报表","AppTypeEnum_10","epm-epbs-common"), "rpt", "L/B5N23NCFS"),
    DI(new MultiLangEnumBridge("数据集成","AppTypeEnum_11","epm-epbs-common"), "di", "2Q=F/KOPM/UW"),
    BGBD(new MultiLangEnumBridge("企业绩效云基础资料","AppTypeEnum_12","epm-epbs-common"), "bgbd", "/V0B8OWYDBZL"),

    BGRP(new MultiLangEnumBridge("预算申报","AppTypeEnum_13","epm-epbs-common"), "bgrp", "1K2HGFCYLUGE"),

    EMR(new MultiLangEnumBridge("管理报告","AppTypeEnum_14","epm-epbs-common"), "emr", "479/FARBLGCT"),

    EPDM(new MultiLangEnumBridge("EPM数据管理","AppTypeEnum_15","epm-epbs-common"), "epdm", "3ZYA/R/EUFHI"),

    EPML(new MultiLangEnumBridge("EPM账务管理","AppTypeEnum_17","epm-epbs-common"), "epml", "47WS4+9IE=XB");
    private MultiLangEnumBridge desc;
    private final String appNum;
    private String id;

    AppTypeEnum(MultiLangEnumBridge desc, String appNum, String id) {
        this.desc = desc;
        this.appNum = appNum;
        this.id = id;
    }

    @Override
    public String getDesc() {
        // Loads the localized string on each call. getDescWithLocale returns the multi-language
        // value instead.
        return desc.loadKDString();
    }

    public LocaleString getDescWithLocale(){
        return desc.getLocaleString();
    }

    @Override
    public String getAppNum() {
        return appNum;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Resolves through getEnumByAppnum, so a null or unknown number becomes EPBS and returns every
     * constant. For example, "cm" gives [CM, RPT, DI], "rpt" gives [CM, RPT], and "di" or "bgrp"
     * fall to the last branch and get a list holding only themselves.
     */
    public static List<AppTypeEnum> getApps(String appNum) {
        AppTypeEnum enumByAppnum = getEnumByAppnum(appNum);
        if (enumByAppnum == EPBS) {
            return Arrays.stream(AppTypeEnum.values()).collect(Collectors.toList());
        } else if (enumByAppnum == CM) {
            // Lists from Arrays.asList are fixed-size, and singletonList is immutable, so callers
            // must not add to the result.
            return Arrays.asList(CM, RPT,DI);
        } else if (enumByAppnum == RPT) {
            return Arrays.asList(CM,RPT);
        } else if (enumByAppnum == FIDM || enumByAppnum ==FAR){
            return Arrays.asList(FIDM,FAR);
        } else if (enumByAppnum == BGMD || enumByAppnum == EB  || enumByAppnum == BG
                || enumByAppnum==BGM||enumByAppnum==BGC||enumByAppnum== BGBD){
            return Arrays.asList(BGMD,EB, BG,BGM,BGC, BGBD);
        } else {
            return Collections.singletonList(enumByAppnum);
        }
    }

    /**
     * Compares exactly and case-sensitively, unlike the case-insensitive lookups in AppModelEnum
     * and AppDatasetEnum. For example, "CM" does not match and returns EPBS.
     */
    public static AppTypeEnum getEnumByAppnum(String appnum) {
        AppTypeEnum result = EPBS;
        for (AppTypeEnum v : AppTypeEnum.values()) {
            if (Objects.equals(appnum, v.appNum)) {
                result = v;
            }
        }
        return result;
    }

    /**
     * BG resolves to "eb". Every other constant returns its own app number.
     */
    public String getAppId() {
        if (this == AppTypeEnum.BG) {
            return AppTypeEnum.EB.getAppNum();
        } else {
            return this.getAppNum();
        }
    }

    /**
     * Uses exact equals, so a null or upper-case number returns false.
     */
    public static boolean isCMApp(String appNum) {
        return AppTypeEnum.CM.getAppNum().equals(appNum)
                || AppTypeEnum.RPT.getAppNum().equals(appNum)
                || AppTypeEnum.DI.getAppNum().equals(appNum);
    }

    public static boolean isFarApp(String appNum) {
        return AppTypeEnum.FIDM.getAppNum().equals(appNum) ||
                AppTypeEnum.FAR.getAppNum().equals(appNum);
    }

    /**
     * Also counts BGRP, although getApps leaves BGRP out of the budget group.
     */
    public static boolean isEbApp(String appNum) {
        return AppTypeEnum.EB.getAppNum().equals(appNum)
                || AppTypeEnum.BGMD.getAppNum().equals(appNum)
                || AppTypeEnum.BG.getAppNum().equals(appNum)
                || AppTypeEnum.BGM.getAppNum().equals(appNum)
                || AppTypeEnum.BGC.getAppNum().equals(appNum)
                || AppTypeEnum.BGBD.getAppNum().equals(appNum)
                || AppTypeEnum.BGRP.getAppNum().equals(appNum);
    }

    /**
     * Reads AppInfo by getAppId, so BG reads EB's metadata. It lower-cases the cloud number with
     * the root locale. When the metadata's app id equals CM's app id, the result is replaced by
     * "fi", the lower-cased name of CloudTypeEnum.FI.
     */
    public String getColudNum() {
        AppInfo appInfo = AppMetadataCache.getAppInfo(this.getAppId());
        String cloudNum = appInfo.getCloudNum().toLowerCase(Locale.ROOT);
        if (Objects.equals(CM.getAppId(), appInfo.getAppId())) {
            cloudNum = CloudTypeEnum.FI.name().toLowerCase(Locale.ROOT);
        }
        return cloudNum;
    }

    /**
     * BGMD answers with EB's app id, "eb". BG also reaches "eb" through getAppId, and all other
     * constants return their own app number.
     */
    public String getMserivceAppId() {
        if (BGMD == this) {
            return EB.getAppId();
        }
        return getAppId();
    }
}
