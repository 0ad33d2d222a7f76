/*
 * Checks EpdmDataSet, a data set over a JDBC result, against real bd_currency rows. prefix saves
 * three currencies under a unique number prefix with precisions 0, 1 and 2; query selects them
 * ordered by number and wraps the result with fnumber renamed to num. The tests read rows by
 * renamed name, by position and by names in another case, through the iterator and through
 * CommonServiceHelper.transDataSet, and check that repeated hasNext calls consume no rows.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.util.CommonServiceHelper;

public class EpdmDataSetTest {

    private static String prefix() {
        // Saving needs a request context; the nanoTime prefix keeps each call's three rows apart
        // from rows saved earlier.
        RequestContext.create().setAccountId("eds");
        String p = "eds" + System.nanoTime() + "_";
        for (int i = 0; i < 3; i++) {
            DynamicObject o = BusinessDataServiceHelper.newDynamicObject("bd_currency");
            o.set("number", p + i);
            o.set("amtprecision", i);
            SaveServiceHelper.save(new DynamicObject[] {o});
        }
        return p;
    }

    private static <T> T query(String p, String cols, java.util.function.Function<EpdmDataSet, T> reader) {
        String t = MetadataServiceHelper.getDataEntityType("bd_currency").getAlias();
        // like on the prefix and order by fnumber return the rows as prefix0, prefix1, prefix2;
        // the rename map makes fnumber readable as num.
        return DB.query(DBRoute.of("sys"), "select " + cols + " from " + t + " where fnumber like ? order by fnumber",
                new Object[] {p + "%"}, rs -> reader.apply(new EpdmDataSet(null, rs, null, Collections.singletonMap("fnumber", "num"))));
    }

    /** A data set over a JDBC result, read row by row as callers do, with renamed columns. */
    @Test
    public void readRows() {
        String p = prefix();
        // The cast gives the third column the alias amt and BigDecimal values, for example 1.00
        // for precision 1.
        List<String> read = query(p, "fnumber, famtprecision, cast(famtprecision as decimal(10,2)) amt", ds -> {
            assertEquals(DataType.StringType, ds.getRowMeta().getField(ds.getRowMeta().getFieldIndex("num")).getDataType());
            assertEquals(DataType.BigDecimalType, ds.getRowMeta().getField(2).getDataType());
            // RowMetaPlus.form wraps the row meta; its lookup finds FAMTPRECISION given in upper
            // case, at index 1.
            RowMetaPlus meta = RowMetaPlus.form(ds.getRowMeta());
            assertEquals(1, meta.getFieldIndex("FAMTPRECISION"));
            assertEquals(DataType.BigDecimalType, meta.getField("amt").getDataType());
            List<String> list = new ArrayList<>();
            while (ds.hasNext()) {
                EpdmDataSetRow row = ds.nextRow();
                // Mixes the renamed name, a 0-based position and an upper-case alias; for the
                // second row this yields prefix1:1:1.00.
                list.add(row.getString("num") + ":" + row.getInteger(1) + ":" + row.getBigDecimal("AMT"));
                // An unknown column name gives null, not an exception.
                assertNull(row.get("nosuch"));
            }
            return list;
        });
        assertEquals("[" + p + "0:0:0.00, " + p + "1:1:1.00, " + p + "2:2:2.00]", read.toString());
        // transDataSet turns each row into a map keyed by the renamed column, so the third map's
        // num is the prefix followed by 2.
        List<Map<String, Object>> maps = query(p, "fnumber, famtprecision", CommonServiceHelper::transDataSet);
        assertEquals(3, maps.size());
        assertEquals(p + 2, maps.get(2).get("num"));
    }

    @Test
    public void hasNextDoesNotSkip() {
        String p = prefix();
        List<Object> read = query(p, "fnumber", ds -> {
            List<Object> list = new ArrayList<>();
            // Calling hasNext twice per row must not move the cursor, or fewer than three rows
            // would be collected.
            while (ds.hasNext() && ds.hasNext()) {
                list.add(ds.next().get(0));
            }
            assertFalse(ds.hasNext());
            return list;
        });
        assertEquals(3, read.size());
        List<Object> iterated = query(p, "fnumber", ds -> {
            List<Object> list = new ArrayList<>();
            for (Row row : ds) {
                list.add(row.get("num"));
            }
            // isEmpty is asked after the loop has consumed every row and still reports false for a
            // set that had rows.
            list.add(ds.isEmpty());
            return list;
        });
        assertEquals("[" + p + "0, " + p + "1, " + p + "2, false]", iterated.toString());
        // next works without a preceding hasNext and returns rows in order.
        assertTrue(query(p, "fnumber", ds -> ds.next().get(0).equals(p + 0) && ds.next().get(0).equals(p + 1)));
        // The third next() reaches precision 2, cast to 2.00 and read by position as a BigDecimal.
        assertEquals(new BigDecimal("2.00"), query(p, "cast(famtprecision as decimal(10,2))", ds -> {
            ds.next();
            ds.next();
            return ds.next().getBigDecimal(0);
        }));
    }
}
