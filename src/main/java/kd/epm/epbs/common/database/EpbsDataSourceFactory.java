/*
 * Turns a route key or a link record into an AbsDataSource. The route-key overload reads the
 * route's data center configs for the current tenant and account, using the first config found. It
 * builds a KDClickHouseDataSource, and tests its connection, only when a JDBC source is asked for
 * and that config is ClickHouse. In every other case it returns a SelfDataSource bound to the
 * route. The link overload resolves the link record to a route key or delegates to DbQueryUtils.
 * Both overloads log any failure and rethrow it as EpbsDBException ODS_1000.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.cache.CustomLocalMemoryCache;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;

public class EpbsDataSourceFactory {

    private static final Log log = LogFactory.getLog(EpbsDataSourceFactory.class);

    /**
     * Static initializers run in source order, so the static block below sets timeout 120 and max
     * item size 200 before dbConfigCache is built from this config at its declaration.
     */
    private static final CacheConfigInfo cacheConfig = new CacheConfigInfo();

    static {
        cacheConfig.setTimeout(120);
        cacheConfig.setMaxItemSize(200);
    }

    private static final ICache dbConfigCache = new CustomLocalMemoryCache(cacheConfig);

    /**
     * 获取数据源
     *
     * @param dbRoute 数据库路由键
     * @param jdbc    是否使用jdbc
     */
    public static AbsDataSource getDataSource(String dbRoute, boolean jdbc) {
        try {
            if (StringUtils.isEmpty(dbRoute)) {
                // An empty route falls back to the default route; the exception below is caught by
                // this method's own handler and rethrown with the same code and message.
                dbRoute = EPDMConstant.getDBRoute().getRouteKey();
                if (StringUtils.isEmpty(dbRoute)) {
                    throw new EpbsDBException(DataEngineErrorCode.ODS_1000, "Get datasource error:empty dbRoute.");
                }
            }

            // Configs are loaded even for the non-JDBC path, because that path still copies the
            // database type from them.
            List<DBConfig> configs = loadDBConfigs(dbRoute);
            if (!jdbc) {
                // Without JDBC the result is always a SelfDataSource on the route; the type is set
                // only when the data center returned at least one config.
                AbsDataSource dataSource = new SelfDataSource(DBTypeEnum.SELF);
                dataSource.setDbRoute(new DBRoute(dbRoute));
                if (CollectionUtils.isNotEmpty(configs)) {
                    dataSource.setDbType(configs.get(0).getDBType().name());
                }
                return dataSource;
            }

            // With JDBC but no config for the route, the source carries only the route and its
            // database type stays unset.
            if (CollectionUtils.isEmpty(configs)) {
                AbsDataSource dataSource = new SelfDataSource(DBTypeEnum.SELF);
                dataSource.setDbRoute(new DBRoute(dbRoute));
                return dataSource;
            }
            DBConfig dbConfig = configs.get(0);


            // A null database type makes requireNonNull throw, which the handler below wraps as
            // ODS_1000; the name test ignores case.
            if (Objects.requireNonNull(dbConfig.getDBType()).name().equalsIgnoreCase("ClickHouse")) {
                DynamicObject cfg = getDbConfig(dbConfig, DynamicObject.class);
                // getDbConfig always writes SELF as the type and the route key into attr1, so both
                // are overwritten before the ClickHouse source is built from this object, which
                // reads attr1 as its time zone.
                cfg.set("database_type", "KD_ClickHouse");
                cfg.set("attr1", null);
                AbsDataSource dataSource = new KDClickHouseDataSource(DBTypeEnum.KD_CLICKHOUSE);
                dataSource.createDataSource(cfg);
                // The ClickHouse source is probed before it is returned, so an unreachable server
                // surfaces here as ODS_1000 rather than at first query.
                dataSource.testConnection();
                dataSource.setDbType(dbConfig.getDBType().name());
                return dataSource;
            } else {
                AbsDataSource dataSource = new SelfDataSource(DBTypeEnum.SELF);
                dataSource.setDbRoute(new DBRoute(dbRoute));
                dataSource.setDbType(dbConfig.getDBType().name());
                return dataSource;
            }
        } catch (Exception e) {
            // Every failure, including the EpbsDBExceptions thrown above, is logged and wrapped
            // again with ODS_1000.
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, e.getMessage(), e);
        }
    }

    /**
     * 获取数据源
     *
     * @param link    数据库连接表单ID
     * @param selfRoute    数据库路由键
     * @param jdbc    是否使用jdbc
     */
    public static AbsDataSource getDataSource(String link, String selfRoute, boolean jdbc) {
        try {
            // 通过链接查找数据库配置
            DynamicObject cfg = EPDMConstant.getLink(link, true,true);
            // The value is then tried as a route key: if the data center has configs for it, the
            // route overload uses it; otherwise selfRoute is used, and an empty selfRoute falls
            // back to the default route there.
            if (cfg == null) {
                List<DBConfig> configs = loadDBConfigs(link);
                if (CollectionUtils.isNotEmpty(configs)) {
                    return getDataSource(link, jdbc);
                } else {
                    return getDataSource(selfRoute, jdbc);
                }
            }
            // Filled only after a link record is found, so the route used for SELF links and
            // passed to DbQueryUtils is never empty unless the default route is.
            if (StringUtils.isEmpty(selfRoute)) {
                selfRoute = EPDMConstant.getDBRoute().getRouteKey();
            }
            // The record's database_type picks the branch; SELF and CURRENTDB are served from this
            // platform's own routes.
            DBTypeEnum type = DBTypeEnum.getBy(cfg.getString("database_type"));
            AbsDataSource ds;
            // 1）判断数据表类型为我的数据库
            if (DBTypeEnum.SELF == type || DBTypeEnum.CURRENTDB == type) {
                // attr1 holds a route key for these types, the same slot getDbConfig fills from
                // DBConfig.getRouteKey, so such records route back through the route overload.
                String currDbRouteKey = cfg.getString("attr1");
                if (!StringUtils.isEmpty(currDbRouteKey)) {
                    ds = getDataSource(currDbRouteKey, jdbc);
                } else {
                    ds = getDataSource(selfRoute, jdbc);
                }
            } else {
                // 2）其他类型的数据库
                ds = DbQueryUtils.getDataSource(cfg, selfRoute);
            }
            // 1/2） 当ds为空时，需要给出提示

            if (null == ds) {
                // Thrown inside the try, so the handler below wraps it a second time with the same
                // code.
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format("Get datasource error:%s", link));
            }
            return ds;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, e.getMessage(), e);
        }
    }

    /**
     * Map targets get a HashMap that also carries dbType; any other target gets an
     * isc_database_link DynamicObject, and clazz.cast throws ClassCastException when clazz accepts
     * neither. Both shapes mark the type SELF and store the route key in attr1.
     */
    public static <T> T getDbConfig(DBConfig dbConfig, Class<T> clazz) {
        if (Map.class.isAssignableFrom(clazz)) {
            Map<String, Object> cfg = new HashMap<>(8);
            cfg.put("server_ip", dbConfig.getIp());
            cfg.put("server_port", dbConfig.getPort());
            cfg.put("sql_database", dbConfig.getSchema());
            cfg.put("user", dbConfig.getUser());
            cfg.put("newpwd", dbConfig.getPassword());
            cfg.put("database_type", DBTypeEnum.SELF.name());
            cfg.put("attr1", dbConfig.getRouteKey());
            cfg.put("dbType", dbConfig.getDBType().name());
            return clazz.cast(cfg);
        }
        // The id and number come from the self link record when one exists, otherwise 0 and null.
        DynamicObject self = EPDMConstant.getSelfLink(false);
        DynamicObject cfg = BusinessDataServiceHelper.newDynamicObject("isc_database_link");
        cfg.set("id", null != self ? self.getLong("id") : 0L);
        cfg.set("number", null != self ? self.getString("number") : null);
        cfg.set("server_ip", dbConfig.getIp());
        cfg.set("server_port", Integer.valueOf(dbConfig.getPort()));
        cfg.set("sql_database", dbConfig.getSchema());
        cfg.set("user", dbConfig.getUser());
        cfg.set("newpwd", dbConfig.getPassword());
        cfg.set("database_type", DBTypeEnum.SELF.name());
        cfg.set("attr1", dbConfig.getRouteKey());
        return clazz.cast(cfg);
    }

    /**
     * 加载数据中心数据库配置信息
     */
    public static List<DBConfig> loadDBConfigs(String dbRoute) {
        // An empty route returns a fresh empty list without reading the request context.
        if (StringUtils.isEmpty(dbRoute)) {
            return new ArrayList<>();
        }
        // Configs are scoped to the tenant and account of the current request, so the same route
        // can resolve differently per caller.
        String tenantId = RequestContext.get().getTenantId();
        String accountId = RequestContext.get().getAccountId();
        return DBConfig.loadFromDataCenter(tenantId, dbRoute, accountId, false);
    }

    public static boolean isOBForOracle(String dbRoute) {
        List<DBConfig> configs = loadDBConfigs(dbRoute);
        if (CollectionUtils.isNotEmpty(configs)) {
            // Only the first config is checked, matching getDataSource, which also uses the first.
            return configs.get(0).getDBType() == DBType.OceanBase_Oracle;
        }
        // 默认false
        return false;
    }

    public static boolean isClickhouse(String dbRoute) {
        List<DBConfig> configs = loadDBConfigs(dbRoute);
        if (CollectionUtils.isNotEmpty(configs)) {
            // Same test as the ClickHouse branch of getDataSource; a null type throws
            // NullPointerException here, since this method does not catch it.
            return Objects.requireNonNull(configs.get(0).getDBType()).name().equalsIgnoreCase("ClickHouse");
        }
        // 默认false
        return false;
    }
}
