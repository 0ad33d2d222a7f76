/*
 * Names the database kinds a data source may target, including the current application database
 * and a self-configured one. getBy and exists both match constant names case-insensitively but
 * differ on unknown names.
 */
package kd.epm.epbs.common.enums;

/**
 * 数据库类型枚举
 */
public enum DBTypeEnum {

    /**
     * PostgreSQL
     */
    POSTGRESQL,
	
    /**
     * PostgreSQL比较新的版本，部分语法有区别
     */
    POSTGRESQL_NEW,
    
    MYSQL,

    SQLSERVER,

    ORACLE,
    
    /**
     * 当前应用数据库
     */
    CURRENTDB,

    /**
     * 本应用数据库，手动指定字段类型、数据库类型等
     */
    SELF,
    
    /**
     * clickhouse
     */
    KD_CLICKHOUSE,
    
    KD_OLAP;

    /**
     * Null returns null, while an unknown name falls back to SELF, so callers cannot tell an
     * unknown name apart from a real "SELF".
     */
    public static DBTypeEnum getBy(String name){
        if(null == name) {
            return null;
        }
        for (DBTypeEnum type : DBTypeEnum.values()) {
            if( type.name().equalsIgnoreCase(name) ){
                return type;
            }
        }
        return SELF;
    }

    /**
     * 判断当前数据库是否支持
     */
    public static boolean exists(String name){
        // Unlike getBy, an unknown name gives false here instead of falling back to SELF.
        if(null == name) {
            return false;
        }
        boolean find = false;
        for (DBTypeEnum type : DBTypeEnum.values()) {
            if( type.name().equalsIgnoreCase(name) ){
                find = true;
                break;
            }
        }
        return find;
    }
}
