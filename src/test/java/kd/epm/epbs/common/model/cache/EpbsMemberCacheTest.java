/*
 * Checks the member cache of a ModelFixture model. The first test covers lookups by id, view and
 * number, long number and parent, plus range queries and invalidation. The second walks each range
 * without a level both as a list and through a callback, expects the same members each time, and
 * checks depth-first order and the error for LEVEL. The third deletes a dimension and checks that
 * its entry leaves the member cache.
 */
package kd.epm.epbs.common.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.MemberBean;

public class EpbsMemberCacheTest {

    private static List<String> numbers(List<MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.toList());
    }

    private static List<String> sorted(List<String> numbers) {
        // Sorts in place and returns the same list, so ranges are compared regardless of order.
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void memberCacheFindsMembersByIdNumberLongNumberAndLevel() {
        ModelFixture f = ModelFixture.build();
        EpbsMemberCache cache = EpbsMemberCacheHelper.get(f.modelId, "Entity");
        // The cache fetched by dimension number and the one fetched by dimension id are the same
        // object.
        assertSame(cache, EpbsMemberCacheHelper.get(f.modelId, f.entityDim));
        MemberBean e01 = cache.getMember(f.members.get("E01"));
        assertSame(e01, cache.getMember(f.entityView, "E01"));
        // A view can be named by its id or by its number.
        assertSame(e01, cache.getMember("EV", "E01"));
        assertEquals("Entity!E01!E0101", cache.getMember(f.members.get("E0101")).getLongNumber());
        // Long numbers are looked up under the view group, not the default view.
        assertSame(e01, cache.getMemberByLongNumber(f.entityGroup, "Entity!E01"));
        assertEquals("Entity", cache.getRootMember(f.entityView).getNumber());
        assertSame(cache.getRootMember(f.entityView), cache.getParent(e01.getId()));
        assertEquals(Arrays.asList("E01", "E02"), numbers(cache.getSameLevelMembers(e01)));
        // ALL from E01 includes E01 itself and both of its children.
        assertEquals(Arrays.asList("E01", "E0101", "E0102"), numbers(cache.getMembers(e01.getId(), RangeEnum.ALL)));
        // Unknown numbers are dropped and the requested order is kept.
        assertEquals(Arrays.asList("E02", "E01"), numbers(cache.getMembers(f.entityView, Arrays.asList("E02", "nope", "E01"))));
        assertEquals("E01 name", e01.getNameString());
        // An unknown member gives null, while an unknown view, checked below, throws.
        assertNull(cache.getMember(f.entityView, "nope"));
        try {
            cache.getMember("nope", "E01");
            fail();
        } catch (KDBizException e) {
            assertEquals("视图“nope”不存在，可能已经被删除。", e.getMessage());
        }
        EpbsMemberCacheHelper.invalidate(f.modelId, f.entityDim);
        // After invalidate, the next get builds a new cache.
        assertNotSame(cache, EpbsMemberCacheHelper.get(f.modelId, f.entityDim));
    }

    @Test
    public void rangesWalkTheTreeLikeTheMembersDo() {
        ModelFixture f = ModelFixture.build();
        EpbsMemberCache cache = EpbsMemberCacheHelper.get(f.modelId, f.entityDim);
        for (String number : Arrays.asList("Entity", "E01", "E0101")) {
            MemberBean member = cache.getMember(f.members.get(number));
            // LEVEL's iterator throws, as checked below, so only ranges without a level are walked
            // here.
            for (RangeEnum range : RangeEnum.valuesByNoLevel()) {
                // The same members, each once, from the list and from the walk with a function.
                List<String> expected = sorted(numbers(member.getMembers(range)));
                assertEquals(range + " of " + number, expected, sorted(range.getIter().getMemberNumList(member)));
                List<String> called = new ArrayList<>();
                // getByFun calls the function once per member, and sorting afterwards ignores the
                // order of visits.
                range.getIter().getByFun(member, m -> called.add(m.getNumber()));
                assertEquals(range + " of " + number, expected, sorted(called));
            }
        }
        // ALL_DETAIL from the root lists only leaves, and E01's children come before E02.
        assertEquals(Arrays.asList("E0101", "E0102", "E02"), // depth first
                RangeEnum.ALL_DETAIL.getIter().getMemberNumList(cache.getMember(f.members.get("Entity"))));
        try {
            RangeEnum.LEVEL.getIter().getMemberNumList(cache.getMember(f.members.get("E01")));
            fail();
        } catch (KDBizException e) {
            assertEquals("not support.", e.getMessage());
        }
    }

    @Test
    public void aDeletedDimensionCanBeInvalidated() {
        ModelFixture f = ModelFixture.build();
        EpbsMemberCache cache = EpbsMemberCacheHelper.get(f.modelId, f.accountDim);
        // The dimension record is deleted first, then the model key and the member cache entry are
        // invalidated.
        DeleteServiceHelper.delete("epbs_dimension", new QFilter("id", "=", f.accountDim).toArray());
        ModelCacheHelper.invalidateModelKeyById(f.modelId);
        EpbsMemberCacheHelper.invalidate(f.modelId, f.accountDim);
        // Member cache entries are keyed as "dim." followed by the dimension id.
        assertNull(kd.epm.epbs.common.cache.factory.CacheGenFactory.getMemberCache().getIfPresent("dim." + f.accountDim));
    }
}
