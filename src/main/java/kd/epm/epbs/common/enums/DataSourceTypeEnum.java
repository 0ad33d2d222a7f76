/*
 * Identifies a data source kind by its number and OLAP provider string; RELATION carries an empty
 * provider.
 */
package kd.epm.epbs.common.enums;

public enum DataSourceTypeEnum {


    MDD("1", "kingdee.olap.Shrek"),
    RELATION("2", ""),
    MDDX("3","kingdee.olap-x.Shrek");

    private final String number;

    private final String provider;
    DataSourceTypeEnum(String number, String provider) {
        this.number = number;
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The number must match exactly; null or unknown numbers return MDD rather than null.
     */
    public static DataSourceTypeEnum getDataSourceType(String number) {
        for (DataSourceTypeEnum dataSourceType : DataSourceTypeEnum.values()) {
            if (dataSourceType.getNumber().equals(number)) {
                return dataSourceType;
            }
        }
        return MDD;
    }
}
