/*
 * Builds a fixture model and checks the filters produced by SampleMemberF7Parameter. Each filter
 * is run against epbs_member, or epbs_viewmember in view mode, and the member numbers returned are
 * compared. The static helpers ids, query and viewRows are also used by the tree test. The first
 * test covers permission, select range, leaf-only lists, selection and the model check. The second
 * covers view mode with a range of more than ten thousand ids.
 */
package kd.epm.epbs.common.member.f7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.util.QFBuilder;

public class MemberF7ParameterTest {

    public static Set<Long> ids(ModelFixture f, String... numbers) {
        // Maps member numbers to ids through the fixture's map, collecting into a set so order
        // does not matter.
        return Arrays.stream(numbers).map(f.members::get).collect(Collectors.toCollection(HashSet::new));
    }

    public static Set<String> query(String entity, QFBuilder builder) {
        // A sorted set of numbers makes the comparison independent of the order the query returns
        // rows in.
        return QueryServiceHelper.query(entity, "number", builder.toArray()).stream()
                .map(o -> o.getString("number")).collect(Collectors.toCollection(TreeSet::new));
    }

    /** The view form's rows for the given view: one per member of the Entity dimension. */
    public static void viewRows(ModelFixture f, long view) {
        for (DynamicObject m : BusinessDataServiceHelper.load("epbs_member", "id", new kd.bos.orm.query.QFilter("dimension", "=", f.entityDim).toArray())) {
            // Copies the hierarchy fields of each member (parent, level, dseq, isleaf) and marks
            // the row enabled, so view-mode queries see the same tree as the member entity.
            ModelFixture.save("epbs_viewmember", "model_id", f.modelId, "dimension_id", f.entityDim, "view_id", view,
                    "memberid", m.getLong("id"), "number", m.getString("number"), "name", m.getString("name"),
                    "longnumber", m.getString("longnumber"), "parent_id", m.getLong("parent_id"), "level", m.getInt("level"),
                    "dseq", m.getInt("dseq"), "isleaf", m.getBoolean("isleaf"), "enable", true);
        }
    }

    @Test
    public void parameterBuildsTreeAndListFiltersWithinPermissionAndRange() {
        ModelFixture f = ModelFixture.build();
        SampleMemberF7Parameter p = new SampleMemberF7Parameter(f.modelId, "Entity");
        p.check();
        p.loadData();
        assertEquals(f.members.get("Entity"), p.getRootMemberId());
        assertEquals("epbs_member", p.getEntityNumber());
        p.setShowLeaf(true);
        p.setOnlySelLeaf(true);
        p.permission = ids(f, "Entity", "E01", "E02", "E0101");
        Set<Long> range = ids(f, "E01", "E0101", "E0102");
        p.setSelectRangeIds(range);

        // The tree filter keeps members both permitted and in range. Permission Entity, E01, E02,
        // E0101 and range E01, E0101, E0102 leave E01 and E0101; E0102 is not permitted.
        assertEquals(new TreeSet<>(Arrays.asList("E01", "E0101")), query("epbs_member", p.filters(true)));
        // The list filter with only-leaf selection also drops the non-leaf E01. The second call
        // shows that building the filter again gives the same result.
        assertEquals(new TreeSet<>(Arrays.asList("E0101")), query("epbs_member", p.listFilter()));
        assertEquals(new TreeSet<>(Arrays.asList("E0101")), query("epbs_member", p.listFilter()));
        // neither the permission set nor the caller's range is narrowed, and list-only
        // conditions stay out of the other filters
        assertEquals(ids(f, "Entity", "E01", "E02", "E0101"), p.getPermissionIds());
        assertEquals(ids(f, "E01", "E0101", "E0102"), range);
        // Without the tree flag, only the permission set restricts the rows, so all four permitted
        // members come back.
        assertEquals(new TreeSet<>(Arrays.asList("Entity", "E01", "E02", "E0101")), query("epbs_member", p.filters(false)));

        p.setSelectIds(ids(f, "E02", "E0102"));
        // Of the selected E02 and E0102 only E02 comes back, since E0102 is outside the permission
        // set.
        assertEquals(Arrays.asList(f.members.get("E02")), p.getSelectedMembers().stream().map(SelectedData::getId).collect(Collectors.toList()));
        SelectedData period = new SelectedData(f.entityDim, f.members.get("E01"));
        period.setYearId(7L);
        p.addSelectedMember(period);
        // Members added with addSelectedMember are found in the map under their getPk key, here
        // with a year id set.
        assertTrue(p.getSelectedMemberMap().containsKey(period.getPk()));

        SampleMemberF7Parameter none = new SampleMemberF7Parameter(f.modelId, "Entity");
        none.setModelId(null);
        try {
            // check rejects a parameter whose model id is null with KDBizException.
            none.check();
            fail();
        } catch (KDBizException e) {
            assertEquals("体系不能为空", e.getMessage());
        }
    }

    @Test
    public void viewModeNarrowsManyPermittedMembersOnTheViewForm() {
        ModelFixture f = ModelFixture.build();
        long otherView = f.view(f.entityDim, "EV2", f.entityGroup, false);
        viewRows(f, otherView);
        SampleMemberF7Parameter p = new SampleMemberF7Parameter(f.modelId, "Entity");
        p.view = true;
        p.setViewId(otherView);
        p.setShowLeaf(true);
        // more than 10000 ids in range, most of them of no member
        p.setVerifyPermission(false);
        // Ids 1 to 10001, plus E01 and E0101, give the 10003 ids asserted below. The view-form
        // filter still returns only the two real members.
        Set<Long> range = LongStream.rangeClosed(1, 10001).boxed().collect(Collectors.toCollection(HashSet::new));
        range.addAll(ids(f, "E01", "E0101"));
        p.setSelectRangeIds(range);
        assertEquals(new TreeSet<>(Arrays.asList("E01", "E0101")), query("epbs_viewmember", p.filters(true)));
        // The range set passed in keeps its size after the filter is built.
        assertEquals(10003, range.size());
    }
}
