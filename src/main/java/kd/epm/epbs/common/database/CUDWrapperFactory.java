/*
 * Maps each supported data source type name to a CUDWrapper instance created once in a static
 * block and shared by every caller. CURRENTDB and SELF both get a CUDSelf, and both PostgreSQL
 * types get a CUDPgSQL. factory returns null for any type not registered here.
 */
package kd.epm.epbs.common.database;

import java.util.HashMap;
import java.util.Map;

import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * 初始化产生CUDWrapper实现类工厂
 */
public class CUDWrapperFactory {

    /**
     * CUDWrapper实现类都在这里初始化
     */
    private static final Map<String, CUDWrapper> wrapperImpls = new HashMap<>(8);

    static {
        wrapperImpls.put(DBTypeEnum.MYSQL.name(), new CUDMySQL());
        wrapperImpls.put(DBTypeEnum.CURRENTDB.name(), new CUDSelf());
        wrapperImpls.put(DBTypeEnum.SELF.name(), new CUDSelf());
        wrapperImpls.put(DBTypeEnum.ORACLE.name(), new CUDOracle());
        wrapperImpls.put(DBTypeEnum.POSTGRESQL.name(), new CUDPgSQL());
        wrapperImpls.put(DBTypeEnum.POSTGRESQL_NEW.name(), new CUDPgSQL());
        wrapperImpls.put(DBTypeEnum.KD_CLICKHOUSE.name(), new CUDClickHouse());
    }

    /**
     * 根据数据源类型获取实例
     *
     * @param ods 数据源
     * @return 对应的CUDWrapper实现，未注册的类型返回null
     */
    public static CUDWrapper factory(AbsDataSource ods) {
        return wrapperImpls.get(ods.getType().name());
    }
}
