/*
 * Exercises the CRUD wrapper against PostgreSQL, MySQL and the EPM.CUDTEST route source. Each test
 * creates its own table and drops it in finally. The wrapper for a source comes from
 * CUDWrapperFactory, and the table is built by the matching DDL wrapper from DbTestSettings field
 * definitions. The tests cover the row counts returned by insert, update and delete, the system
 * key added on insert, boolean and float storage, batching past 5000 rows, the choice of system
 * key column, and ClickHouse updates written as new versions.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.util.epdm.EtlUtil;

import org.junit.Before;
import org.junit.Test;

/**
 * Insert, update, delete and count per database type.
 */
public class CudWrapperTest {

    @Before
    public void setUp() {
        DbTestSettings.context();
    }

    /**
     * The same three-field definition is used to create the table and to give the wrapper the
     * column types.
     */
    private static DynamicObjectCollection fields() {
        return DbTestSettings.fields(new String[]{"fid", "LONG", "1"}, new String[]{"fnumber", "VARCHAR", "1"},
                new String[]{"famount", "DECIMAL", "0"});
    }

    /**
     * Capacity 4 holds the three entries without resizing. The amount becomes a BigDecimal to
     * match the DECIMAL column.
     */
    private static Map<String, Object> row(long id, String number, int amount) {
        Map<String, Object> row = new HashMap<>(4);
        row.put("fid", id);
        row.put("fnumber", number);
        row.put("famount", new BigDecimal(amount));
        return row;
    }

    /**
     * Reads the stored system key of the row with the given fid; get(0) throws if no such row
     * exists.
     */
    private static String sysKey(AbsDataSource ds, String table, long id) {
        return (String) DbQueryUtils.select(ds, "SELECT f_sys_primary FROM " + table + " WHERE fid=?", new Object[]{id}).get(0).get("f_sys_primary");
    }

    @Test
    public void rowsOnEachServer() {
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL"),
                EpbsDataSourceFactory.getDataSource("EPM.CUDTEST", false)}) {
            String table = DbTestSettings.table("t_cud_");
            DDLWrapperFactory.factory(ds).createTable(ds, table, fields(), null);
            try {
                CUDWrapper cud = CUDWrapperFactory.factory(ds);
                // create returns the number of inserted rows, here 2.
                assertEquals(2, cud.create(ds, table, fields(), new ArrayList<>(Arrays.asList(row(1, "N1", 1), row(2, "N2", 2)))));
                // An insert statement of the caller's: the system key is added from the key fields.
                List<Object[]> values = new ArrayList<>();
                values.add(new Object[]{3L, "N3", new BigDecimal(3)});
                values.add(new Object[]{4L, "N4", new BigDecimal(4)});
                // The key fields are given as a HashSet that lists fnumber first, so the stored
                // key must not depend on the order the fields are named.
                assertEquals(2, cud.create("INSERT INTO " + table + "(fid,fnumber,famount) VALUES (?,?,?)",
                        new HashSet<>(Arrays.asList("fnumber", "fid")), ds, table, values));
                // Row 3 is hashed from its fid "3" and then its number "N3". The stored key is the
                // two hash parts joined by "_".
                String[] hash = EtlUtil.hash("3", "N3");
                assertEquals(hash[0] + "_" + hash[1], sysKey(ds, table, 3));
                // The key the map insert stored for row 1 must equal one computed from fid and
                // fnumber alone. The amount 0 here differs from the stored 1, so the amount is not
                // part of the key.
                assertEquals(sysKey(ds, table, 1), EtlUtil.getSysPrimaryKey(new HashSet<>(Arrays.asList("fid", "fnumber")), row(1, "N1", 0)));

                // Rows may carry fid and the system key besides the fields set.
                Map<String, Object> change = row(2, "N2", 20);
                // The extra key entry must not break an update keyed on fnumber; exactly one row,
                // N2, matches.
                change.put("f_sys_primary", "ignored");
                assertEquals(1, cud.updateBatch("fnumber", ds, table, Arrays.asList(change)));
                Map<String, Object> amount = new HashMap<>();
                amount.put("famount", new BigDecimal(30));
                // fid>=3 matches rows 3 and 4, so 2 is expected and both amounts become 30.
                assertEquals(2, cud.update(ds, table, fields(), amount, new EpdmWhere("WHERE fid>=?", new Object[]{3L})));
                assertEquals(1, cud.delete(ds, table, new EpdmWhere("WHERE fnumber=?", new Object[]{"N1"})));
                // After N1 is deleted, the rows by fid are 2, 3 and 4, with amounts 20, 30 and 30.
                assertEquals(Arrays.asList(20, 30, 30), amounts(ds, table));
                try {
                    // An empty condition must be refused. The three rows still present show that
                    // nothing was deleted.
                    cud.delete(ds, table, new EpdmWhere(""));
                    fail("a delete needs a WHERE");
                } catch (EpbsDBException expected) {
                    assertEquals(3, amounts(ds, table).size());
                }
            } finally {
                DDLWrapperFactory.factory(ds).dropTable(ds, table);
            }
        }
    }

    /** A BOOLEAN field is a CHAR(1) column on each server: stored as '1' or '0'. */
    @Test
    public void booleansAreStoredAsOneOrZero() {
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL")}) {
            DynamicObjectCollection fields = DbTestSettings.fields(new String[]{"fid", "LONG", "1"}, new String[]{"fflag", "BOOLEAN", "0"});
            String table = DbTestSettings.table("t_cudbool_");
            DDLWrapperFactory.factory(ds).createTable(ds, table, fields, null);
            try {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (long id = 1; id <= 2; id++) {
                    Map<String, Object> row = new HashMap<>(4);
                    row.put("fid", id);
                    // Row 1 gets true and row 2 gets false, so the values read back in fid order
                    // as 1 then 0.
                    row.put("fflag", id == 1);
                    rows.add(row);
                }
                assertEquals(2, CUDWrapperFactory.factory(ds).create(ds, table, fields, rows));
                assertEquals("[{fflag=1}, {fflag=0}]", DbQueryUtils.select(ds, "SELECT fflag FROM " + table + " ORDER BY fid", null).toString());
            } finally {
                DDLWrapperFactory.factory(ds).dropTable(ds, table);
            }
        }
    }

    /** Rows past one batch of 5000 are counted too, and a FLOAT field takes a Double. */
    @Test
    public void everyBatchIsCounted() {
        // 5003 rows make one full batch of 5000 plus 3, so a count taken only from the first batch
        // would fail the assertion.
        AbsDataSource ds = DbTestSettings.source("PostgreSQL");
        String table = DbTestSettings.table("t_cudmany_");
        // The table is created by plain SQL with a real column, so the FLOAT field writes into a
        // single-precision column.
        DbTestSettings.execute(ds, "CREATE TABLE " + table + " (fid bigint, frate real)");
        try {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long id = 1; id <= 5003; id++) {
                Map<String, Object> row = new HashMap<>(4);
                row.put("fid", id);
                // id/2.0 gives half steps; fid 5 stores 2.5, which a real column holds exactly.
                row.put("frate", id / 2.0);
                rows.add(row);
            }
            DynamicObjectCollection fields = DbTestSettings.fields(new String[]{"fid", "LONG", "1"}, new String[]{"frate", "FLOAT", "0"});
            assertEquals(5003, CUDWrapperFactory.factory(ds).create(ds, table, fields, rows));
            assertEquals("[{frate=2.5}]", DbQueryUtils.select(ds, "SELECT frate FROM " + table + " WHERE fid=5", null).toString());
        } finally {
            DDLWrapperFactory.factory(ds).dropTable(ds, table);
        }
    }

    /**
     * Returns the amounts as ints in fid order; intValue drops the decimal scale.
     */
    private static List<Integer> amounts(AbsDataSource ds, String table) {
        List<Integer> amounts = new ArrayList<>();
        for (Map<String, Object> r : DbQueryUtils.select(ds, "SELECT famount FROM " + table + " ORDER BY fid", null)) {
            amounts.add(((BigDecimal) r.get("famount")).intValue());
        }
        return amounts;
    }

    @Test
    public void systemKeyColumnIsChosenAlikeEverywhere() {
        AbsDataSource self = EpbsDataSourceFactory.getDataSource("EPM.CUDTEST", false);
        String table = DbTestSettings.table("t_cudkey_");
        // The table has both candidate key columns, _sys_primary and f_sys_primary, so both
        // lookups face the same choice.
        DbTestSettings.execute(self, "CREATE TABLE " + table + " (fid bigint, _sys_primary varchar(100), f_sys_primary varchar(100))");
        try {
            // The wrapper's pick on the source must match DbQueryUtils.getSysPrimary looked up by
            // route number.
            assertEquals(DbQueryUtils.getSysPrimary("EPM.CUDTEST", table), CUDWrapperFactory.factory(self).getSysPrimary(self, table));
        } finally {
            DDLWrapperFactory.factory(self).dropTable(self, table);
        }
    }

    @Test
    public void clickHouseWritesNewVersions() throws Exception {
        // The ClickHouse-typed source writes to tables that are read back through the MySQL
        // source.
        AbsDataSource ck = DbTestSettings.clickHouseOnMariaDb();
        AbsDataSource mariaDb = DbTestSettings.source("MySQL");
        String keyed = DbTestSettings.table("t_ckcud_");
        // A second name from the same prefix; the two are created as separate tables.
        String plain = DbTestSettings.table("t_ckcud_");
        // Only the keyed table has f_sys_primary. Both tables carry _sys_ver and is_deleted, each
        // defaulting to 0.
        DbTestSettings.execute(mariaDb,
                "CREATE TABLE " + keyed + " (fid bigint, fnumber varchar(20), famount decimal(23,10), _sys_ver bigint DEFAULT 0, is_deleted int DEFAULT 0, f_sys_primary varchar(100))",
                "CREATE TABLE " + plain + " (fid bigint, fnumber varchar(20), famount decimal(23,10), _sys_ver bigint DEFAULT 0, is_deleted int DEFAULT 0)");
        try {
            CUDWrapper cud = CUDWrapperFactory.factory(ck);
            for (String table : new String[]{keyed, plain}) {
                List<Object[]> values = new ArrayList<>();
                values.add(new Object[]{1L, "N1", new BigDecimal(1)});
                values.add(new Object[]{2L, "N2", new BigDecimal(2)});
                // No key fields are passed, so no system key is asked for.
                assertEquals(2, cud.create("INSERT INTO " + table + "(fid,fnumber,famount) VALUES (?,?,?)", null, ck, table, values));
                // With or without a system key column, by the caller's key field.
                assertEquals(1, cud.updateBatchByPk("fid", ck, table, fields(), Arrays.asList(row(1, "N1", 7))));
                List<Map<String, Object>> versions = DbQueryUtils.select(mariaDb,
                        "SELECT famount FROM " + table + " WHERE fid=1 ORDER BY _sys_ver", null);
                assertEquals(2, versions.size());
                assertEquals(7, ((BigDecimal) versions.get(1).get("famount")).intValue());
            }
        } finally {
            DbTestSettings.execute(mariaDb, "DROP TABLE " + keyed, "DROP TABLE " + plain);
        }
    }
}
