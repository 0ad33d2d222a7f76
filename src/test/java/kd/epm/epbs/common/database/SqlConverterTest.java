/*
 * Tests SqlConverter.toSqlBuilder, which takes SQL with ? placeholders and a flat parameter array
 * and returns a SqlBuilder for the host's DB.query. run converts the SQL, executes it on the epm
 * route and collects the first column. One test saves four epbs_apptype rows under a unique prefix
 * and checks IN lists written with different spacing and case, a subquery, aggregates and literal
 * lists; the other checks that fewer parameters than placeholders raise IllegalArgumentException.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SqlConverterTest {

    private static List<String> run(String sql, Object... params) {
        SqlBuilder builder = SqlConverter.toSqlBuilder(sql, params);
        return DB.query(DBRoute.of("epm"), builder, rs -> {
            List<String> list = new ArrayList<>();
            while (rs.next()) {
                list.add(rs.getString(1));
            }
            return list;
        });
    }

    /** SQL with IN lists, handed to the host's SqlBuilder and run. */
    @Test
    public void inListsThroughSqlBuilder() {
        RequestContext.create().setAccountId("sqlc");
        String p = "sqlc" + System.nanoTime() + "_";
        List<DynamicObject> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            DynamicObject o = BusinessDataServiceHelper.newDynamicObject("epbs_apptype");
            o.set("number", p + i);
            rows.add(o);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        String t = MetadataServiceHelper.getDataEntityType("epbs_apptype").getAlias();
        // Values bind left to right across like, the three-item in list and <>: p2 is in the list
        // but excluded by <>, leaving p1 and p3.
        assertEquals(Arrays.asList(p + 1, p + 3), run("select fnumber from " + t + " where fnumber like ? and fnumber in (?,?,?)"
                + " and fnumber <> ? order by fnumber", p + "%", p + 1, p + 3, p + 2, p + 2));
        // IN(?) with no space and in ( ? ) with inner spaces are both handled as one-item lists.
        assertEquals(Arrays.asList(p + 0, p + 2), run("select fnumber from " + t + " where fnumber IN(?) or fnumber in ( ? ) order by 1",
                p + 0, p + 2));
        assertEquals(Arrays.asList(p + 0), run("select MIN(fnumber) from " + t + " where fnumber like ?", p + "%"));
        // Placeholders in a subquery count in order too: the subquery takes p1 and the in list
        // takes p1 and p2, so only p1 matches.
        assertEquals(Arrays.asList(p + 1), run("select fnumber from " + t + " where fid in (select fid from " + t
                + " where fnumber = ?) and fnumber in (?,?)", p + 1, p + 1, p + 2));
        // A list of literal values stays as written.
        assertEquals(Arrays.asList(p + 1, p + 2), run("select fnumber from " + t + " where fnumber in ('" + p + "1','" + p + "2') and fnumber like ? order by 1",
                p + "%"));
        // Row ids are bound as in-list values; rows 2 and 3 match, and the MAX of their numbers is
        // p3.
        assertEquals(Arrays.asList(p + 3), run("select MAX(fnumber) from " + t + " where fnumber like ? and fid IN(?,?)", p + "%",
                rows.get(2).getPkValue(), rows.get(3).getPkValue()));
    }

    @Test
    public void tooFewParameters() {
        // Each statement needs at least two values, whether the missing one is a plain placeholder
        // or sits in an in list, so one parameter must be refused.
        String[] sqls = {"select a from t where b = ? and c = ? and d in (?)", "select a from t where d in (?,?)",
                "select a from t where d in (?) and b = ?"};
        for (String sql : sqls) {
            try {
                SqlConverter.toSqlBuilder(sql, new Object[] {1});
                fail(sql);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Parameter array length insufficient"));
            }
        }
    }
}
