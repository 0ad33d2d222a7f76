/*
 * Maps each supported source type, keyed by its enum name, to one DDLWrapper instance. Each
 * instance is built when the class loads and is shared by every caller.
 */
package kd.epm.epbs.common.database;

import java.util.HashMap;
import java.util.Map;

import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * DDL生成类
 *
 */
public class DDLWrapperFactory {

    private static final Map<String, DDLWrapper> wrapperImpls = new HashMap<>(8);
    static {
        // SELF and CURRENTDB each get their own DDLSelf, and POSTGRESQL and POSTGRESQL_NEW each
        // get their own DDLPgSQL. A type with no put here makes factory return null.
        wrapperImpls.put(DBTypeEnum.MYSQL.name(), new DDLMySQL());
        wrapperImpls.put(DBTypeEnum.CURRENTDB.name(), new DDLSelf());
        wrapperImpls.put(DBTypeEnum.SELF.name(), new DDLSelf());
        wrapperImpls.put(DBTypeEnum.ORACLE.name(), new DDLOracle());
        wrapperImpls.put(DBTypeEnum.SQLSERVER.name(), new DDLSqlServer());
        wrapperImpls.put(DBTypeEnum.POSTGRESQL.name(), new DDLPgSQL());
        wrapperImpls.put(DBTypeEnum.POSTGRESQL_NEW.name(), new DDLPgSQL());
        wrapperImpls.put(DBTypeEnum.KD_CLICKHOUSE.name(), new DDLClickHouse());
    }

    public static DDLWrapper factory(AbsDataSource ods) {
        return wrapperImpls.get(ods.getType().name());
    }
}
