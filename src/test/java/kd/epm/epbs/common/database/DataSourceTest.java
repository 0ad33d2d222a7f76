/*
 * Builds data sources from saved database-link records, from data-center routes and from an OLAP
 * link held only in memory. It checks each source's type, a live query, pool sharing and cube
 * lookup. setUp prepares the test context and registers a stub ISC service that reports every link
 * check as successful. PostgreSQL and MySQL links come from DbTestSettings. A ClickHouse route is
 * registered at run time against the MySQL host and port.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.druid.pool.DruidDataSource;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBType;
import kd.bos.db.datasource.DBConfig;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.EncryptUtils;
import kd.epm.epbs.common.util.epdm.EPDMOlapManagerHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * Data sources from link records and data-center routes, and an OLAP link's cubes.
 */
public class DataSourceTest {

    @Before
    public void setUp() {
        DbTestSettings.context();
        // The ISC app answers the link check of EPDMConstant.getLink.
        DispatchServiceHelper.register("iscb", "ISCDataCopyService", new Object() {
            // Answers success for any link number.
            public Map<String, Object> testConnection(String number) {
                return Collections.singletonMap("success", true);
            }
        });
    }

    @Test
    public void linkRecordsGiveConnectedSources() throws Exception {
        for (String type : new String[]{"PostgreSQL", "MySQL"}) {
            Map<String, Object> cfg = DbTestSettings.cfg(type);
            DynamicObject link = BusinessDataServiceHelper.newDynamicObject("isc_database_link");
            // Each setting becomes a field of the new link record, and a unique number keeps runs
            // apart.
            cfg.forEach(link::set);
            link.set("number", DbTestSettings.table("dslink_"));
            SaveServiceHelper.save(new DynamicObject[]{link});

            // Looked up by link number with EPM.DSTEST as the route; the type must match the
            // link's database type.
            AbsDataSource ds = EpbsDataSourceFactory.getDataSource(link.getString("number"), "EPM.DSTEST", true);
            assertEquals(DBTypeEnum.getBy(type), ds.getType());
            assertEquals(1, DbQueryUtils.select(ds, "SELECT 1 AS one", null).size());
            // One pool per address and account, however often the source is asked for.
            AbsDataSource again = DbQueryUtils.getDataSource(cfg, null);
            // The pools must be the same object, not just equal settings: a second source built
            // from the same settings reuses the pool.
            assertTrue("one pool", ds.ods == again.ods);
            // Closing returns the borrowed connection.
            again.getConnection().close();
        }
        Map<String, Object> badPort = DbTestSettings.cfg("PostgreSQL");
        // 543 is below 1000, so the source must be refused with a message about the port.
        badPort.put("server_port", 543);
        try {
            DbQueryUtils.getDataSource(badPort, null);
            fail("a port below 1000 is refused");
        } catch (EPDMQueryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("端口"));
        }
    }

    @Test
    public void routeKeyInAttr1StaysARoute() throws Exception {
        DBConfig config = EpbsDataSourceFactory.loadDBConfigs("EPM.DSTEST").get(0);
        // A source built from the route's own configuration map still reports the route key
        // EPM.DSTEST.
        AbsDataSource self = DbQueryUtils.getDataSource(EpbsDataSourceFactory.getDbConfig(config, Map.class), null);
        assertEquals("EPM.DSTEST", self.dbRoute().getRouteKey());
        // No ClickHouse link of that number: the EPM.DW configuration is opened by its route.
        assertEquals("EPM.DW", EPDMConstant.getClickHouseDs("dstest_no_link").dbRoute().getRouteKey());

        // A ClickHouse route: its key is no time zone, the connection is tried, the pool is shared.
        DBConfig.register("EPM.DSTEST_CK", DBType.ClickHouse, DbTestSettings.env("EPBS_TEST_DB_HOST"),
                Integer.parseInt(DbTestSettings.env("EPBS_TEST_MYSQL_PORT")), DbTestSettings.env("EPBS_TEST_DB_NAME"),
                DbTestSettings.env("EPBS_TEST_DB_USER"), DbTestSettings.env("EPBS_TEST_DB_PASSWORD"));
        AbsDataSource ck = EpbsDataSourceFactory.getDataSource("EPM.DSTEST_CK", true);
        assertEquals(DBTypeEnum.KD_CLICKHOUSE, ck.getType());
        DruidDataSource pool = (DruidDataSource) ck.ods;
        // The URL built for this route must not carry a serverTimezone parameter.
        assertFalse(pool.getUrl(), pool.getUrl().contains("serverTimezone"));
        // isInited shows that getting the source already opened the pool before any getConnection
        // call.
        assertTrue("testConnection connected", pool.isInited());
        AbsDataSource again = EpbsDataSourceFactory.getDataSource("EPM.DSTEST_CK", true);
        assertTrue("one pool", pool == again.ods);
        ck.getConnection().close();
        again.getConnection().close();
    }

    @Test
    public void olapLinkFindsItsCubes() throws Exception {
        DynamicObject link = BusinessDataServiceHelper.newDynamicObject("isc_database_link");
        link.set("number", DbTestSettings.table("dsolap_"));
        link.set("database_type", "KD_OLAP");
        link.set("server_ip", "olap.example");
        link.set("server_port", 8080);
        link.set("web_app", "olap");
        // The user and password are stored AES-encrypted in the link record.
        link.set("user", EncryptUtils.aesEncrypt("olap-user"));
        link.set("newpwd", EncryptUtils.aesEncrypt("olap-pw"));
        // The link is never saved; the source is built from the record object itself.
        AbsDataSource olap = DbQueryUtils.getDataSource(link, null);
        assertEquals(DBTypeEnum.KD_OLAP, olap.getType());

        MetadataCommandInfo create = new MetadataCommandInfo();
        create.setAction(CommandTypes.create);
        create.setMetadataType(MetadataTypes.Cube);
        create.setName("DsTestCube");
        // A cube is created through a direct OLAP connection for the link, and the connection is
        // closed before the source looks the cube up.
        OlapConnection conn = EPDMOlapManagerHelper.getOlapConnection("DsTestCube", link);
        conn.Open();
        new OlapCommand(conn, create).executeNonQuery();
        conn.Close();
        // tableExists on an OLAP source looks up cubes: the created one is found and an unknown
        // name is not.
        assertTrue(olap.tableExists("DsTestCube", null));
        assertFalse(olap.tableExists("DsNoSuchCube", null));
    }
}
