package kd.epm.epbs.common.enums;

import kd.bos.db.DBRoute;

/**
 * 应用对应的数据库路由
 */
public enum AppDBRouteEnum {

    EPBS("epbs", "epm");

    private final String appNum;
    private final String routeKey;

    AppDBRouteEnum(String appNum, String routeKey) {
        this.appNum = appNum;
        this.routeKey = routeKey;
    }

    public DBRoute getDbRoute() {
        return DBRoute.of(routeKey);
    }

    /**
     * An app without an entry of its own, null included, uses the EPBS route.
     */
    public static DBRoute getDbRouteByApp(String appNum) {
        for (AppDBRouteEnum value : values()) {
            if (value.appNum.equals(appNum)) {
                return value.getDbRoute();
            }
        }
        return EPBS.getDbRoute();
    }
}
