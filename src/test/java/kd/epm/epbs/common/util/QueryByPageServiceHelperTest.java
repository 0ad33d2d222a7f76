/*
 * Saves numbered records under a unique prefix and checks three ways of splitting work. The first
 * is queryByPage with a zero-based page index and size. The second is
 * BatchProcessHelper.pageConsume, over the ids matched by a filter or over a plain count. The
 * third is PageIterator over a list. page filters with "number like prefix%", so only this run's
 * rows are counted.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.bean.DyPageVO;
import kd.epm.epbs.common.database.PageIterator;

public class QueryByPageServiceHelperTest {

    /**
     * Saves through DynamicObjectUtils and returns the objects, so their pk values can be compared
     * with the batched ids.
     */
    private static List<DynamicObject> save(String entity, String prefix, int count) {
        List<DynamicObject> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
            o.set("number", prefix + i);
            rows.add(o);
        }
        DynamicObjectUtils.save(rows);
        return rows;
    }

    private static List<String> page(String entity, String prefix, String order, int page, int size) {
        return QueryByPageServiceHelper.queryByPage(entity, "number", new QFilter("number", "like", prefix + "%").toArray(), order, page, size)
                .stream().map(o -> o.getString("number")).collect(Collectors.toList());
    }

    /** Pages of a query in order, ids consumed in batches, and a list split into pages. */
    @Test
    public void pagedAndBatchedQueries() {
        RequestContext.create().setAccountId("qbp");
        String p = "qbp" + System.nanoTime() + "_";
        List<DynamicObject> rows = save("epbs_apptype", p, 5);
        // Five rows, two per page, descending: page 0 is 4,3, page 1 is 2,1, page 2 holds only 0,
        // and page 3 past the end is empty rather than an error.
        assertEquals(Arrays.asList(p + 4, p + 3), page("epbs_apptype", p, "number desc", 0, 2));
        assertEquals(Arrays.asList(p + 2, p + 1), page("epbs_apptype", p, "number desc", 1, 2));
        assertEquals(Arrays.asList(p + 0), page("epbs_apptype", p, "number desc", 2, 2));
        assertEquals(Arrays.asList(), page("epbs_apptype", p, "number desc", 3, 2));

        List<List<Long>> batches = new ArrayList<>();
        // Each batch is copied into a new list as it arrives; five ids in batches of 2 give sizes
        // 2,2,1, and together they are exactly the saved pks.
        BatchProcessHelper.pageConsume(new DyPageVO("epbs_apptype", new QFilter("number", "like", p + "%"), 2), ids -> batches.add(new ArrayList<>(ids)));
        assertEquals(Arrays.asList(2, 2, 1), batches.stream().map(List::size).collect(Collectors.toList()));
        assertEquals(rows.stream().map(o -> (Long) o.getPkValue()).sorted().collect(Collectors.toList()),
                batches.stream().flatMap(List::stream).sorted().collect(Collectors.toList()));
        List<Integer> pages = new ArrayList<>();
        // 25 items at 10 per page give page indexes 0, 1 and 2, the last page partial.
        BatchProcessHelper.pageConsume(25, 10, pages::add);
        assertEquals(Arrays.asList(0, 1, 2), pages);

        // Five items in parts of 2 give [1,2], [3,4] and then the remainder [5].
        PageIterator<Integer> it = new PageIterator<>(Arrays.asList(1, 2, 3, 4, 5), 2);
        List<List<Integer>> parts = new ArrayList<>();
        while (it.hasNext()) {
            parts.add(it.next());
        }
        assertEquals("[[1, 2], [3, 4], [5]]", parts.toString());
    }

    @Test
    public void pageOfEntityThatIsNotBaseData() {
        RequestContext.create().setAccountId("qbp");
        String p = "qbpm" + System.nanoTime() + "_";
        for (int i = 0; i < 3; i++) {
            // Each call saves one row numbered p+i+"0", giving ...00, ...10 and ...20, so the
            // descending first page is ...20 then ...10.
            save("epbs_paramsetting", p + i, 1);
        }
        assertEquals(Arrays.asList(p + "20", p + "10"), page("epbs_paramsetting", p, "number desc", 0, 2));
    }
}
