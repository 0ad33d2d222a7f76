/*
 * Reads column lists, column existence and field details through DbMetaDataUtils on three sources.
 * Each source holds a table of the same name but with different columns. A field is then added
 * through the DDL wrapper and the table is read again. The assertions show that entries are kept
 * per source and that the added field is visible at once.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import kd.bos.db.FieldInfo;

import org.junit.Before;
import org.junit.Test;

/**
 * Table metadata with caching.
 */
public class DbMetaDataUtilsTest {

    @Before
    public void setUp() {
        DbTestSettings.context();
    }

    @Test
    public void metadataIsCachedPerSourceAndRefreshedByDdl() {
        String table = DbTestSettings.table("t_meta_");
        AbsDataSource pg = DbTestSettings.source("PostgreSQL");
        AbsDataSource mariaDb = DbTestSettings.source("MySQL");
        AbsDataSource self = EpbsDataSourceFactory.getDataSource("EPM.METATEST", false);
        // Column order, a varchar length, a default, and a decimal precision and scale are all
        // checked against this one table.
        DbTestSettings.execute(pg, "CREATE TABLE " + table + " (fid bigint, fname varchar(40) DEFAULT 'none', famount decimal(23,10))");
        DbTestSettings.execute(mariaDb, "CREATE TABLE " + table + " (fid bigint, fother varchar(20))");
        DbTestSettings.execute(self, "CREATE TABLE " + table + " (fid bigint, fself varchar(20))");
        try {
            // The same table name on three sources: each keeps its own entry.
            assertEquals(Arrays.asList("fid", "fname", "famount"), DbMetaDataUtils.columnList(pg, table));
            assertEquals(Arrays.asList("fid", "fother"), DbMetaDataUtils.columnList(mariaDb, table));
            assertEquals(Arrays.asList("fid", "fself"), DbMetaDataUtils.columnList(self, table));
            assertTrue(DbMetaDataUtils.columnExists(mariaDb, table, "fother"));
            assertFalse(DbMetaDataUtils.columnExists(pg, table, "fother"));

            List<FieldInfo> infos = DbMetaDataUtils.fieldInfoList(pg, table);
            // Index 1 is fname in column order; its precision is the varchar length 40.
            assertEquals(40, infos.get(1).getDataPrecision());
            // Only containment is checked, because the reported default text may carry quotes or a
            // cast around none.
            assertTrue(String.valueOf(infos.get(1).getDataDefault()), String.valueOf(infos.get(1).getDataDefault()).contains("none"));
            assertEquals(23, infos.get(2).getDataPrecision());
            assertEquals(10, infos.get(2).getDataScale());
            assertEquals(2, DbMetaDataUtils.fieldInfoList(mariaDb, table).size());

            // A field added through the DDL wrapper shows at once.
            DDLWrapperFactory.factory(pg).addField(pg, table, DbTestSettings.fields(new String[]{"fnote", "VARCHAR", "0"}).get(0), null);
            assertTrue(DbMetaDataUtils.columnList(pg, table).contains("fnote"));
            assertEquals(4, DbMetaDataUtils.fieldInfoList(pg, table).size());
        } finally {
            // Each source drops its own copy of the table.
            for (AbsDataSource ds : new AbsDataSource[]{pg, mariaDb, self}) {
                DDLWrapperFactory.factory(ds).dropTable(ds, table);
            }
        }
    }
}
