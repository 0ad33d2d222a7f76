/*
 * Checks MemberRangeItem against a fixture model. It matches members for a range, the member
 * numbers it reports for each range equal the rows its buildFilterByScope filter selects, the
 * LEVEL range is rejected, custom-property items work without a range, and genKey tells model and
 * view ids apart.
 */
package kd.epm.epbs.common.member.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.model.ModelFixture;

public class MemberRangeItemTest {

    private static Set<String> query(QFilter filter) {
        // Runs the filter on epbs_member and returns the numbers sorted, for comparison with
        // getMemberNums.
        return QueryServiceHelper.query("epbs_member", "number", filter.toArray()).stream()
                .map(o -> o.getString("number")).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void rangeItemsMatchMembersAndBuildFilters() {
        ModelFixture f = ModelFixture.build();
        // ALL of E01 holds E01 with its children E0101 and E0102; the sibling E02 does not match.
        MemberRangeItem all = new MemberRangeItem(f.modelId, "Entity", "EV", "E01", RangeEnum.ALL, true);
        Set<String> matched = new TreeSet<>();
        all.matchItems(i -> matched.add(i.getNumber()));
        assertEquals(new TreeSet<>(Arrays.asList("E01", "E0101", "E0102")), matched);
        assertTrue(all.isMatch(f.members.get("E0102")));
        assertFalse(all.isMatch(f.members.get("E02")));
        // every range's filter selects the members the range holds
        for (String number : Arrays.asList("Entity", "E01", "E0101")) {
            for (RangeEnum range : RangeEnum.valuesByNoLevel()) {
                // Every range from valuesByNoLevel is checked for the root, a middle node and a
                // leaf, using the id-based constructor; the assertion message names the range and
                // the member.
                MemberRangeItem item = new MemberRangeItem(f.modelId, f.entityDim, f.entityView, f.members.get(number), range, true);
                assertEquals(range + " of " + number, new TreeSet<>(item.getMemberNums()), query(item.buildFilterByScope()));
            }
        }
        try {
            // getMemberNums refuses the LEVEL range with a RuntimeException.
            new MemberRangeItem(f.modelId, "Entity", "EV", "E01", RangeEnum.LEVEL, true).getMemberNums();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("not support perm Range"));
        }

        // custom property items need no range
        MemberRangeItem north = new MemberRangeItem(f.modelId, "Entity", "EV", "region", "north", null, null, null, true);
        assertEquals(new HashSet<>(Arrays.asList("E01", "E0101")), north.getMemberNums());
        assertEquals(new TreeSet<>(Arrays.asList("E01", "E0101")), query(north.buildFilterByScope()));
        assertTrue(north.isMatch(f.members.get("E0101")));
        MemberRangeItem none = new MemberRangeItem(f.modelId, "Entity", "EV", "region", "west", null, null, null, true);
        // A value no member carries gives a filter that selects nothing.
        assertTrue(query(none.buildFilterByScope()).isEmpty());

        MemberRangeItem a = new MemberRangeItem(f.modelId, "Entity", "EV", "E01", RangeEnum.ONLY, true);
        MemberRangeItem b = new MemberRangeItem(f.modelId, "Entity", "EV", "E01", RangeEnum.ONLY, true);
        a.setModelId(1);
        a.setViewId(23);
        b.setModelId(12);
        b.setViewId(3);
        // Model 1 with view 23 and model 12 with view 3 would both read "123" if simply joined, so
        // genKey must keep the two ids apart.
        assertNotEquals(a.genKey(null), b.genKey(null));
    }
}
