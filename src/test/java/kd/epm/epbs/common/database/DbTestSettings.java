package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.DBTypeEnum;

/**
 * The database servers of the tests (PostgreSQL and MariaDB on loopback, started by .ci/db.sh),
 * read from the environment. A missing setting fails the test: CI always provides them.
 */
final class DbTestSettings {

    private DbTestSettings() {
    }

    static String env(String name) {
        String value = System.getenv(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalStateException(name + " is not set: source .ci/db.sh first.");
        }
        return value;
    }

    static void context() {
        RequestContext rc = RequestContext.create();
        rc.setTenantId("epbs-dbtest");
        rc.setAccountId("epbs-dbtest");
        rc.setUserId("1");
    }

    /** A link record as the callers hand it over: "PostgreSQL" or "MySQL" (MariaDB). */
    static Map<String, Object> cfg(String type) {
        Map<String, Object> cfg = new HashMap<>(8);
        cfg.put("number", "dbtest_" + type.toLowerCase(Locale.ROOT));
        cfg.put("database_type", type);
        cfg.put("server_ip", env("EPBS_TEST_DB_HOST"));
        cfg.put("server_port", Integer.parseInt(env("PostgreSQL".equals(type) ? "EPBS_TEST_PG_PORT" : "EPBS_TEST_MYSQL_PORT")));
        cfg.put("sql_database", env("EPBS_TEST_DB_NAME"));
        cfg.put("user", env("EPBS_TEST_DB_USER"));
        cfg.put("newpwd", env("EPBS_TEST_DB_PASSWORD"));
        return cfg;
    }

    static AbsDataSource source(String type) {
        return DbQueryUtils.getDataSource(cfg(type), null);
    }

    /**
     * A ClickHouse source served by MariaDB (no ClickHouse server runs here), with argMax as a
     * stored aggregate, so the SQL that the ClickHouse code builds runs for real.
     */
    static AbsDataSource clickHouseOnMariaDb() throws Exception {
        AbsDataSource mariaDb = source("MySQL");
        try (Connection conn = mariaDb.getConnection(); Statement stmt = conn.createStatement()) {
            stmt.execute("CREATE AGGREGATE FUNCTION IF NOT EXISTS argMax(v TEXT, ver BIGINT) RETURNS TEXT BEGIN"
                    + " DECLARE res TEXT; DECLARE best BIGINT; DECLARE CONTINUE HANDLER FOR NOT FOUND RETURN res;"
                    + " LOOP FETCH GROUP NEXT ROW; IF best IS NULL OR ver >= best THEN SET best = ver; SET res = v; END IF;"
                    + " END LOOP; END");
        }
        AbsDataSource ck = new KDClickHouseDataSource(DBTypeEnum.KD_CLICKHOUSE);
        ck.ods = mariaDb.ods;
        return ck;
    }

    /** A table name of its own for each run, so runs and tests never share rows. */
    static String table(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 1_000_000_000L, 36);
    }

    static void execute(AbsDataSource ds, String... sqls) {
        DDLWrapper ddl = DDLWrapperFactory.factory(ds);
        for (String sql : sqls) {
            ddl.executeCreate(ds, sql);
        }
    }

    /** Model fields as epdm_dm_preset rows: {name, datatype, unique (key) "1"/"0"}. */
    static DynamicObjectCollection fields(String[]... fields) {
        DynamicObjectCollection collection = new DynamicObjectCollection(
                BusinessDataServiceHelper.newDynamicObject("epdm_dm_preset").getDynamicObjectType(), null);
        int ord = 0;
        for (String[] f : fields) {
            DynamicObject field = collection.addNew();
            field.set("field", f[0]);
            field.set("datatype", f[1]);
            field.set("datalen", 30);
            field.set("isunique", "1".equals(f[2]));
            field.set("isprimary", "1".equals(f[2]));
            field.set("idxord", ord++);
        }
        return collection;
    }
}
