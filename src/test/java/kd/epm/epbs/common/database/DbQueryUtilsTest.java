/*
 * Runs select, count and paging SQL built by DbQueryUtils against PostgreSQL, MySQL and the
 * EPM.QRYTEST route source. It also checks statement text for Oracle and SQL Server, versioned
 * ClickHouse reads over MariaDB tables, and select-field lists from data models. Paging arguments
 * are page size then page number, so size 10 and page 2 mean rows 11 to 20. The tests show that a
 * statement holding more than one plain select is refused, and that ClickHouse selects return only
 * the latest version per key.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.DBTypeEnum;

import org.junit.Before;
import org.junit.Test;

/**
 * Guarded select, count and paging SQL.
 */
public class DbQueryUtilsTest {

    @Before
    public void setUp() {
        DbTestSettings.context();
    }

    /**
     * Row i gets fid i, fname "n"+i and last_update "u"+i, one INSERT per row; for example, 3 rows
     * give n1 to n3.
     */
    private static void fill(AbsDataSource ds, String table, int rows) {
        DbTestSettings.execute(ds, "CREATE TABLE " + table + " (fid bigint, fname varchar(20), last_update varchar(20))");
        for (int i = 1; i <= rows; i++) {
            DbTestSettings.execute(ds, "INSERT INTO " + table + " VALUES (" + i + ", 'n" + i + "', 'u" + i + "')");
        }
    }

    private static List<Object> column(List<Map<String, Object>> rows, String name) {
        List<Object> values = new ArrayList<>();
        // String.valueOf turns numbers into text and a null into "null", so expected lists are
        // written as strings.
        rows.forEach(r -> values.add(String.valueOf(r.get(name))));
        return values;
    }

    @Test
    public void selectCountAndPageOnEachServer() throws Exception {
        String table = DbTestSettings.table("t_qry_");
        AbsDataSource self = EpbsDataSourceFactory.getDataSource("EPM.QRYTEST", false);
        // The count is incremented before each fill, so the sources get 3, 4 and 5 rows and a
        // count cannot pass by reading another source.
        int rows = 2;
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL"), self}) {
            fill(ds, table, ++rows);
            try {
                if (ds != self) {
                    // The host's KSQL paging (TOP n,m) is not run by the stand-in.
                    String page = DbQueryUtils.buildSelectSQl(ds, table, "fid,fname", "WHERE fid>?", null, "ORDER BY fid", 1, 2, null);
                    assertEquals(Collections.singletonList("n3"), column(DbQueryUtils.select(ds, page, new Object[]{1}), "fname"));
                }
                // Columns are keyed by their alias.
                assertEquals("[{id=1, label=n1}]", DbQueryUtils.select(ds, "SELECT fid AS id, fname AS label FROM " + table + " WHERE fid=1", null).toString());
                // The same text on each source counts that source's rows.
                String count = DbQueryUtils.buildCountSQl(ds, table, "fid", null, "");
                assertEquals(rows, DbQueryUtils.count(ds, count, null));
                // fid<3 leaves n1 and n2, grouped by fname into two groups, so the count is of
                // groups: 2.
                assertEquals(2, DbQueryUtils.count(ds, DbQueryUtils.buildCountSQl(ds, table, "fname", "WHERE fid<3", "GROUP BY fname"), null));
                // Returns 1 when a row matches (fid 2 exists) and 0 when none does (fid 99).
                assertEquals(1, DbQueryUtils.isEmpty(ds, table, new EpdmWhere("WHERE fid=?", new Object[]{2})));
                assertEquals(0, DbQueryUtils.isEmpty(ds, table, new EpdmWhere("WHERE fid=?", new Object[]{99})));

                // A column whose name holds a barred word is fine; the statement itself is not.
                assertEquals(Collections.singletonList("u2"),
                        column(DbQueryUtils.select(ds, "SELECT last_update FROM " + table + " WHERE fid=?", new Object[]{2}), "last_update"));
                try {
                    // Two statements joined by ";" must be refused; the unchanged count shows the
                    // DELETE never ran.
                    DbQueryUtils.select(ds, "SELECT fid FROM " + table + "; DELETE FROM " + table, null);
                    fail("only plain selects");
                } catch (EpbsDBException expected) {
                    assertEquals(rows, DbQueryUtils.count(ds, count, null));
                }

                // The map renames fname to name, while the alias id is kept as given.
                DataSet guarded = DbQueryUtils.selectDataSet(ds, "SELECT fid AS id, fname FROM " + table + " ORDER BY fid", null,
                        Collections.singletonMap("fname", "name"));
                assertEquals("id", guarded.getRowMeta().getField(0).getName());
                assertEquals("name", guarded.getRowMeta().getField(1).getName());
                assertEquals(rows, count(guarded));
                DataSet biz = DbQueryUtils.queryBizResultDataSet(ds, "SELECT fid, fname FROM " + table + " WHERE fid<?", new Object[]{3});
                // The name is lowercased because its case may differ by server.
                assertEquals("fname", biz.getRowMeta().getField(1).getName().toLowerCase());
                assertEquals(2, count(biz));
                // count closed the data set; when the data set is connection-backed, that must
                // also close its connection.
                if (biz instanceof ActiveDbDataSet) {
                    assertTrue("closing the data set closes its connection", ((ActiveDbDataSet) biz).getConn().isClosed());
                }
            } finally {
                DDLWrapperFactory.factory(ds).dropTable(ds, table);
            }
        }
    }

    /** A page of a join: the fields may name the joined table on each server. */
    @Test
    public void joinPageOnEachServer() {
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL")}) {
            String table = DbTestSettings.table("t_qrym_");
            String joined = DbTestSettings.table("t_qryj_");
            fill(ds, table, 3);
            DbTestSettings.execute(ds, "CREATE TABLE " + joined + " (fid bigint, flabel varchar(20))", "INSERT INTO " + joined + " VALUES (2, 'L2'), (3, 'L3')");
            try {
                // The fields, condition and order name the main table in full and the joined table
                // by alias u; the join text is the last argument.
                String page = DbQueryUtils.buildSelectSQl(ds, table, table + ".fid,u.flabel", "WHERE " + table + ".fid>?", null,
                        "ORDER BY " + table + ".fid", 1, 2, "LEFT JOIN " + joined + " u ON " + table + ".fid=u.fid ");
                // Rows with fid>1 are 2 and 3; page 2 of size 1 is fid 3, joined to L3, and the
                // result key is the bare column name.
                assertEquals("[{fid=3, flabel=L3}]", DbQueryUtils.select(ds, page, new Object[]{1}).toString());
            } finally {
                DbTestSettings.execute(ds, "DROP TABLE " + table, "DROP TABLE " + joined);
            }
        }
    }

    /** A NULL in a number column stays null in rows and data sets. */
    @Test
    public void nullNumbersStayNull() {
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL")}) {
            String table = DbTestSettings.table("t_qrynull_");
            DbTestSettings.execute(ds, "CREATE TABLE " + table + " (fid bigint, fqty int)", "INSERT INTO " + table + " VALUES (1, NULL)");
            try {
                // The NULL stays null rather than becoming 0 in the row map.
                assertEquals("[{fid=1, fqty=null}]", DbQueryUtils.select(ds, "SELECT fid, fqty FROM " + table, null).toString());
                DataSet dataSet = DbQueryUtils.selectDataSet(ds, "SELECT fqty FROM " + table, null, null);
                assertNull(dataSet.next().get(0));
                dataSet.close();
            } finally {
                DbTestSettings.execute(ds, "DROP TABLE " + table);
            }
        }
    }

    /**
     * Counts by iterating, then closes the data set, so the caller must not use it afterwards.
     */
    private static int count(DataSet dataSet) {
        int n = 0;
        for (Row ignored : dataSet) {
            n++;
        }
        dataSet.close();
        return n;
    }

    @Test
    public void oracleAndSqlServerStatements() throws Exception {
        AbsDataSource oracle = new OrcDataSource(DBTypeEnum.ORACLE);
        // The table name is quoted and upper-cased, and "WHERE 1=1" is used when no condition is
        // given. Size 10, page 2 gives ROWNUM 11 to 20.
        assertEquals("SELECT * FROM (SELECT e.*, ROWNUM AS FF_ORA_RM FROM (SELECT fid FROM \"T_A\" WHERE 1=1  ORDER BY fid) e )"
                + " WHERE FF_ORA_RM BETWEEN 11 AND 20", DbQueryUtils.buildSelectSQl(oracle, "t_a", "fid", null, null, "ORDER BY fid", 10, 2, null));
        AbsDataSource sqlServer = new SqlServerDataSource(DBTypeEnum.SQLSERVER);
        // OFFSET is (2-1)*10 = 10 and FETCH is the page size 10; the table name is left unquoted
        // here.
        assertEquals("SELECT fid FROM t_a WHERE 1=1  ORDER BY fid OFFSET 10 ROWS FETCH NEXT 10 ROWS ONLY",
                DbQueryUtils.buildSelectSQl(sqlServer, "t_a", "fid", null, null, "ORDER BY fid", 10, 2, null));
        // OFFSET needs an ORDER BY on SQL Server.
        assertEquals("SELECT fid FROM t_a WHERE 1=1  ORDER BY (SELECT NULL) OFFSET 10 ROWS FETCH NEXT 10 ROWS ONLY",
                DbQueryUtils.buildSelectSQl(sqlServer, "t_a", "fid", null, null, null, 10, 2, null));
        // With a GROUP BY the select is wrapped and its groups are counted; here the table name is
        // quoted and upper-cased.
        assertEquals("SELECT COUNT(1) AS F_COUNT FROM (SELECT fid FROM \"T_A\" WHERE 1=1 GROUP BY fid) T",
                DbQueryUtils.buildCountSQl(sqlServer, "t_a", "fid", null, "GROUP BY fid"));

        // isEmpty on SQL Server: the statement it sends, over a connection that records it.
        Connection connection = mock(Connection.class);
        DatabaseMetaData metaData = mock(DatabaseMetaData.class);
        ResultSet columns = mock(ResultSet.class);
        ResultSet noRows = mock(ResultSet.class);
        PreparedStatement stmt = mock(PreparedStatement.class);
        List<String> sent = new ArrayList<>();
        when(connection.getMetaData()).thenReturn(metaData);
        when(metaData.getColumns(any(), any(), any(), any())).thenReturn(columns);
        when(columns.next()).thenReturn(true, false);
        when(columns.getString("COLUMN_NAME")).thenReturn("fid");
        when(connection.prepareStatement(anyString())).thenAnswer(x -> {
            sent.add(x.getArgument(0));
            return stmt;
        });
        // The unstubbed noRows returns false from next, so no row matches and isEmpty gives 0.
        when(stmt.executeQuery()).thenReturn(noRows);
        AbsDataSource recorded = new SqlServerDataSource(DBTypeEnum.SQLSERVER) {
            @Override
            public Connection getConnection() {
                return connection;
            }
        };
        assertEquals(0, DbQueryUtils.isEmpty(recorded, "t_sqlsrv_empty", new EpdmWhere("WHERE fid=?", new Object[]{1})));
        // The column list comes from metadata, and on SQL Server the probe fetches one row with
        // TOP 1.
        assertEquals(Collections.singletonList("SELECT TOP 1 fid FROM t_sqlsrv_empty WHERE fid=?"), sent);
    }

    @Test
    public void clickHouseLatestVersions() throws Exception {
        AbsDataSource ck = DbTestSettings.clickHouseOnMariaDb();
        AbsDataSource mariaDb = DbTestSettings.source("MySQL");
        String table = DbTestSettings.table("t_ckqry_");
        // fid 1 has versions 1 ('a') and 2 ('b') under key k1; fid 2 has one version under k2.
        DbTestSettings.execute(mariaDb, "CREATE TABLE " + table + " (fid bigint, fname varchar(20), _sys_ver bigint, is_deleted int, _sys_primary varchar(40))",
                "INSERT INTO " + table + " VALUES (1,'a',1,0,'k1'),(1,'b',2,0,'k1'),(2,'c',1,0,'k2')");
        try {
            // With no field list, page size 10 and page 1, there is one row per key; for k1 that
            // row is the latest version, b.
            List<Map<String, Object>> all = DbQueryUtils.select(ck, DbQueryUtils.buildSelectSQl(ck, table, null, null, null, null, 10, 1, null), null);
            assertEquals(2, all.size());
            assertTrue(all.toString(), column(all, "fname").contains("b"));
            List<Map<String, Object>> aliased = DbQueryUtils.select(ck,
                    DbQueryUtils.buildSelectSQl(ck, table, "fname AS nm,fid", "WHERE fid>?", null, "ORDER BY nm DESC", 10, 1, null), new Object[]{0});
            assertEquals(Arrays.asList("c", "b"), column(aliased, "nm"));
            // The key column may carry an alias as well.
            assertEquals(Arrays.asList("k1", "k2"), column(DbQueryUtils.select(ck,
                    DbQueryUtils.buildSelectSQl(ck, table, "_sys_primary AS k,fname", null, null, "ORDER BY k", 10, 1, null), null), "k"));
            try {
                // The order names fname while the fields expose it only as nm, so building the
                // statement fails.
                DbQueryUtils.buildSelectSQl(ck, table, "fname AS nm,fid", null, null, "ORDER BY fname", 10, 1, null);
                fail("the outer select has only the alias");
            } catch (EpbsDBException expected) {
            }
            // On ClickHouse too, the result is 1 for an existing fid and 0 for a missing one.
            assertEquals(1, DbQueryUtils.isEmpty(ck, table, new EpdmWhere("WHERE fid=?", new Object[]{2})));
            assertEquals(0, DbQueryUtils.isEmpty(ck, table, new EpdmWhere("WHERE fid=?", new Object[]{3})));
        } finally {
            DbTestSettings.execute(mariaDb, "DROP TABLE " + table);
        }
    }

    @Test
    public void selectFieldsKeepEveryGroupField() {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epdm_datamodel");
        model.set("number", DbTestSettings.table("m_qry_"));
        SaveServiceHelper.save(new DynamicObject[]{model});
        for (String field : new String[]{"fa", "fb", "fc"}) {
            DynamicObject preset = BusinessDataServiceHelper.newDynamicObject("epdm_dm_preset");
            // Three preset rows, fa, fb and fc, are linked to the saved model.
            preset.set("mainmodel", model);
            preset.set("field", field);
            SaveServiceHelper.save(new DynamicObject[]{preset});
        }
        // With a null map, the result lists every preset field, fa,fb,fc, not only the two named
        // ones.
        assertEquals("fa,fb,fc", ModelUtils.getSelectFields(model, "epdm", null, "fb,fc", false));
        // With an empty map, only the named fields fb,fc come back.
        assertEquals("fb,fc", ModelUtils.getSelectFields(model, "epdm", new HashMap<>(), "fb,fc", false));
        // With no named fields either, the list must not end in a comma.
        assertFalse(ModelUtils.getSelectFields(model, "epdm", null, null, false).endsWith(","));
    }
}
