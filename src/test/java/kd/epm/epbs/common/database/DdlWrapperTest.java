/*
 * Runs the DDL wrappers against live servers and checks the SQL they build for the types with no
 * server here. For PostgreSQL, MariaDB and the source the factory returns for EPM.DDLTEST, one
 * test creates a table, adds a primary key, an index and a column, reads the metadata back, drops
 * the table and expects a bad field name to be refused. The Oracle and ClickHouse create
 * statements are compared as exact strings. ClickHouse key lookup runs over mocked JDBC objects,
 * so both places it reads keys from can be fed directly.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.enums.DBTypeEnum;

import org.junit.Before;
import org.junit.Test;

/**
 * DDL per database type.
 */
public class DdlWrapperTest {

    @Before
    public void setUp() {
        // Each test needs a request context before any data source or metadata call;
        // DbTestSettings.context sets the tenant, account and user.
        DbTestSettings.context();
    }

    /**
     * Three model fields: fid and fnumber flagged unique and primary, famount not; with the
     * datalen of 30 set by DbTestSettings.fields, fnumber shows up as NVARCHAR2(30) in the Oracle
     * statement below.
     */
    private static DynamicObjectCollection fields() {
        return DbTestSettings.fields(new String[]{"fid", "LONG", "1"}, new String[]{"fnumber", "VARCHAR", "1"},
                new String[]{"famount", "DECIMAL", "0"});
    }

    @Test
    public void tableLifeCycleOnEachServer() {
        // The same life cycle runs on the PostgreSQL and MariaDB servers from the environment and
        // on the factory's EPM.DDLTEST source, which may be of type SELF and then takes the other
        // branch below.
        for (AbsDataSource ds : new AbsDataSource[]{DbTestSettings.source("PostgreSQL"), DbTestSettings.source("MySQL"),
                EpbsDataSourceFactory.getDataSource("EPM.DDLTEST", false)}) {
            // Each pass gets its own table name, so tables from other passes or runs never clash
            // with this one.
            String table = DbTestSettings.table("t_ddl_");
            DDLWrapper ddl = DDLWrapperFactory.factory(ds);
            DynamicObjectCollection fields = fields();
            // The default for fnumber holds a single quote, which tests that the default text is
            // quoted correctly in the generated DDL.
            ddl.createTable(ds, table, fields, Collections.singletonMap("fnumber", "it's"));
            boolean self = ds.getType() == DBTypeEnum.SELF;
            if (!self) {
                // On SELF both statements are the host's KSQL (p_AlterPK, KSQL_INDEXES).
                ddl.createPk(ds, table, "fid");
                // Builds an index named num over a copy of the whole field list.
                ddl.createIndex(ds, table, new ArrayList<>(fields), "num", true);
            } else {
                // On SELF the key is added with plain SQL through executeCreate, so the primary
                // key check below holds on every source.
                ddl.executeCreate(ds, "ALTER TABLE " + table + " ADD PRIMARY KEY (fid)");
            }
            // Adds a fourth column after the table exists; the column check below expects it
            // alongside the three created ones.
            ddl.addField(ds, table, DbTestSettings.fields(new String[]{"fremark", "VARCHAR", "0"}).get(0), null);

            assertTrue(ds.getType().name(), ddl.tableExists(ds, table));
            // Names are lowercased first because servers differ in the case they report;
            // containsAll lets any extra columns pass.
            List<String> columns = ddl.getColumnNames(ds, table).stream().map(String::toLowerCase).collect(Collectors.toList());
            assertTrue(columns.toString(), columns.containsAll(Arrays.asList("fid", "fnumber", "famount", "fremark")));
            // Exactly one key column, fid, must come back, whether the key was set with createPk
            // or with ALTER TABLE.
            assertEquals(ds.getType().name(), Collections.singletonList("fid"),
                    ddl.getPrimaryKeys(ds, table).stream().map(String::toLowerCase).collect(Collectors.toList()));
            assertTrue(ddl.getFieldInfo(ds, table).stream().anyMatch(f -> "fremark".equalsIgnoreCase(f.getFieldName())));
            // dropTable reports success as a boolean, and tableExists must then return false.
            assertTrue("dropped", ddl.dropTable(ds, table));
            assertFalse(ddl.tableExists(ds, table));

            try {
                // Runs on every source after the drop: a field name that begins with a digit must
                // end in EpbsDBException.
                ddl.addField(ds, table, DbTestSettings.fields(new String[]{"1bad", "VARCHAR", "0"}).get(0), null);
                fail("a field name may not start with a digit");
            } catch (EpbsDBException expected) {
                // refused before any SQL runs
            }
        }
    }

    @Test
    public void oracleAndClickHouseStatements() {
        // No server of these types runs here: without a connection the statement is only built.
        String oracle = new DDLOracle().createTable(new OrcDataSource(DBTypeEnum.ORACLE), "t_ora", fields(), null);
        // Oracle quotes every name and gives each column a default and NOT NULL; LONG maps to
        // NUMBER(20), VARCHAR of length 30 to NVARCHAR2(30), DECIMAL to NUMBER(23,10), and an
        // f_sys_primary column is appended.
        assertEquals("CREATE TABLE \"t_ora\" (\"fid\" NUMBER(20) DEFAULT 0 NOT NULL,\"fnumber\" NVARCHAR2(30) DEFAULT ' ' NOT NULL,"
                + "\"famount\" NUMBER(23,10) DEFAULT 0 NOT NULL,\"f_sys_primary\" NVARCHAR2(100) DEFAULT ' ' NOT NULL)", oracle);
        // The #partition=fid suffix is not kept in the table name but becomes PARTITION BY fid;
        // the statement adds f_sys_primary defaulting to the key list 'fid,fnumber', plus _sys_ver
        // and is_deleted for the ReplacingMergeTree engine.
        String ck = new DDLClickHouse().createTable(new KDClickHouseDataSource(DBTypeEnum.KD_CLICKHOUSE), "t_ck#partition=fid", fields(), null);
        assertEquals("CREATE TABLE t_ck (fid Int64 DEFAULT 0,fnumber Nullable(String) DEFAULT NULL ,famount Decimal(23,10),"
                + "f_sys_primary String DEFAULT 'fid,fnumber',_sys_ver Int64 DEFAULT 0,is_deleted UInt8 DEFAULT 0)"
                + " ENGINE = ReplacingMergeTree(_sys_ver, is_deleted) PRIMARY KEY (f_sys_primary)  ORDER BY (f_sys_primary)  PARTITION BY fid", ck);
    }

    @Test
    public void clickHouseKeysFromTheSystemKeyDefaultOrTheCreateStatement() throws SQLException {
        // The key fields that createTable wrote into the system key's default, one entry each.
        assertEquals(Arrays.asList("f_a", "f_b"), clickHouseKeys(new String[][]{{"f_a", "String", null},
                {"f_b", "Int64", null}, {"f_c", "String", null}, {"f_sys_primary", "String", "'f_a,f_b'"}}));
        // Without a system key: the PRIMARY KEY clause of SHOW CREATE TABLE, without parentheses.
        assertEquals(Collections.singletonList("_sys_id"), clickHouseKeys(new String[][]{{"_sys_id", "String", null},
                {"f_c", "Nullable(String)", null}}));
    }

    /**
     * Feeds DDLClickHouse.getPrimaryKeys mocked JDBC objects: metadata rows with COLUMN_NAME,
     * TYPE_NAME and COLUMN_DEF as given, and one SHOW CREATE TABLE row whose PRIMARY KEY clause
     * names _sys_id.
     */
    private static List<String> clickHouseKeys(String[][] columns) throws SQLException {
        Connection connection = mock(Connection.class);
        DatabaseMetaData metaData = mock(DatabaseMetaData.class);
        Statement stmt = mock(Statement.class);
        ResultSet columnRows = rows(columns, "COLUMN_NAME", "TYPE_NAME", "COLUMN_DEF");
        // Both cases get this same create text; in the first case the expected keys are f_a and
        // f_b, not _sys_id, so the f_sys_primary default takes precedence over the create text.
        ResultSet createRows = rows(new String[][]{{"CREATE TABLE t_ck\n(\n    `_sys_id` String,\n    `f_c` Nullable(String)\n)\n"
                + "ENGINE = ReplacingMergeTree(_sys_ver, is_deleted)\nPRIMARY KEY (_sys_id)\nORDER BY (_sys_id)\nSETTINGS index_granularity = 8192"}}, "statement");
        when(connection.getMetaData()).thenReturn(metaData);
        when(metaData.getColumns(any(), any(), any(), any())).thenReturn(columnRows);
        when(connection.createStatement()).thenReturn(stmt);
        // Only this exact statement text is stubbed; Mockito returns null for any other query on
        // the mock.
        when(stmt.executeQuery("SHOW CREATE TABLE t_ck")).thenReturn(createRows);
        // Overriding getConnection hands the mocked connection to getPrimaryKeys, so no server is
        // needed.
        AbsDataSource ck = new KDClickHouseDataSource(DBTypeEnum.KD_CLICKHOUSE) {
            @Override
            public Connection getConnection() {
                return connection;
            }
        };
        return new DDLClickHouse().getPrimaryKeys(ck, "t_ck");
    }

    /** A result set over the given rows, read by column name or position. */
    private static ResultSet rows(String[][] data, String... names) throws SQLException {
        ResultSet rs = mock(ResultSet.class);
        // The cursor is kept in a one-element array so the lambdas can move it; starting at -1,
        // the first next() moves to row 0, and next() returns false once the index reaches
        // data.length.
        int[] row = {-1};
        when(rs.next()).thenAnswer(x -> ++row[0] < data.length);
        for (int c = 0; c < names.length; c++) {
            int col = c;
            // Each column is stubbed both by name and by its 1-based position, and reads from
            // whichever row the cursor is on at call time.
            when(rs.getString(names[c])).thenAnswer(x -> data[row[0]][col]);
            when(rs.getString(c + 1)).thenAnswer(x -> data[row[0]][col]);
        }
        return rs;
    }
}
