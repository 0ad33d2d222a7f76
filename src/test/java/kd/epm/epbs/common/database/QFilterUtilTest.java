/*
 * Tests QFilterUtil on filters built with QFBuilder and on like filters over model members. The
 * first test saves four epbs_apptype rows under a unique prefix, one with no name, turns a nested
 * filter into a parameterized WHERE clause and runs it on the entity's table. The second builds a
 * relation model with one string dimension whose members are supplied in the test, and checks that
 * like, ilike and not like filters become in filters listing the matching member numbers.
 */
package kd.epm.epbs.common.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.QFBuilder;

public class QFilterUtilTest {

    /** A filter tree to SQL with parameters, run on the entity's table. */
    @Test
    public void filterToSqlWithParameters() {
        RequestContext.create().setAccountId("qfu");
        String p = "qfu" + System.nanoTime() + "_";
        List<DynamicObject> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            DynamicObject o = BusinessDataServiceHelper.newDynamicObject("epbs_apptype");
            o.set("number", p + i);
            // Row 3 gets no name, so it fails the is not null branch.
            o.set("name", i == 3 ? null : "n" + i);
            rows.add(o);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        // Reads as number in (p0, p1, p1, p3) and (name is not null or number = p2); the repeated
        // p1 is dropped, leaving three placeholders.
        QFilter filter = new QFBuilder("number", "in", Arrays.asList(p + 0, p + 1, p + 1, p + 3))
                .add("name", "is not null", null).or("number", "=", p + 2).toFilter();
        // Given the column names FNUMBER and fname, the resulting SQL names the number and name
        // properties fnumber and fname.
        List<QFilter> filters = QFilterUtil.toDbQFilters(new ArrayList<>(Arrays.asList(filter)), Arrays.asList("FNUMBER", "fname"));
        List<Object> params = new ArrayList<>();
        // With true the values become ? placeholders, and params fills in placeholder order: p0,
        // p1, p3, then p2 from the or branch.
        String where = QFilterUtil.toString(true, filters.get(0), params);
        assertEquals("(fnumber in (?,?,?) AND (fname is not null  OR fnumber = ?))", where);
        assertEquals(Arrays.asList(p + 0, p + 1, p + 3, p + 2), params);
        String table = MetadataServiceHelper.getDataEntityType("epbs_apptype").getAlias();
        List<String> hits = DB.query(DBRoute.of("epm"), "select fnumber from " + table + " where " + where + " order by fnumber",
                params.toArray(), rs -> {
                    List<String> list = new ArrayList<>();
                    while (rs.next()) {
                        list.add(rs.getString(1));
                    }
                    return list;
                });
        // p2 meets number = p2 but is not in the outer in list, and p3 has a null name, so only p0
        // and p1 match.
        assertEquals(Arrays.asList(p + 0, p + 1), hits);

        params.clear();
        // An empty in list still yields one placeholder bound to null, so the SQL stays valid and
        // in (NULL) matches no row.
        assertEquals("fid in (?)", QFilterUtil.toString(true, new QFilter("fid", "in", new ArrayList<>()), params));
        assertEquals(Arrays.asList((Object) null), params);
    }

    /** like, not like and ilike over a dimension's members become in-lists of the matching numbers. */
    @Test
    public void likeOverMembersBecomesIn() {
        BizModelBean model = new BizModelBean(null, BizModelTypeEnum.RELATION);
        List<MemberBean> members = new ArrayList<>();
        for (String n : new String[] {"Acc01", "acc02", "B03"}) {
            MemberBean m = new MemberBean();
            m.setNumber(n);
            members.add(m);
        }
        Map<String, IBizModelDim> dims = new LinkedHashMap<>();
        // The anonymous subclass supplies the fixed member list and a NORMAL dimension type
        // directly.
        dims.put("acct", new BizModelFieldBean(model) {
            {
                setNumber("acct");
                setDataType(BizModelErDataTypeEnum.STRING);
            }

            @Override
            public List<MemberBean> getMembers() {
                return members;
            }

            @Override
            public MDDimTypeEnum getMdDimType() {
                return MDDimTypeEnum.NORMAL;
            }
        });
        model.setBizModelDimMap(dims);
        // Each case is operator, pattern and the expected numbers in sorted order: like is
        // case-sensitive (acc% hits acc02 only), ilike is not, not like keeps the rest, %0% hits
        // all three, and a pattern with no hit gives an empty list.
        String[][] cases = {{"like", "acc%", "[acc02]"}, {"ilike", "acc%", "[Acc01, acc02]"}, {"not like", "acc%", "[Acc01, B03]"},
                {"like", "%0%", "[Acc01, B03, acc02]"}, {"like", "zz", "[]"}};
        for (String[] c : cases) {
            List<QFilter> filters = QFilterUtil.mddLikeQFilters(new ArrayList<>(Arrays.asList(new QFilter("acct", c[0], c[1]))), model, false);
            assertEquals("in", filters.get(0).getCP());
            // A TreeSet removes the member list's order from the comparison; upper case sorts
            // before lower case, hence B03 before acc02.
            assertEquals(c[0] + " " + c[1], c[2], new TreeSet<>((java.util.Collection<?>) filters.get(0).getValue()).toString());
        }
    }
}
