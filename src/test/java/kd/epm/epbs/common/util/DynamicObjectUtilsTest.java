/*
 * Checks the DynamicObject helpers against stored epbs_apptype rows: copying, cloning, batched
 * save and update, updates by id or by SQL condition, and reading values and references back. Each
 * run gives its numbers a prefix with nanoTime, so the "like" query in read sees only its own
 * rows.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class DynamicObjectUtilsTest {

    private static DynamicObject apptype(String number, String name) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject("epbs_apptype");
        o.set("number", number);
        o.set("name", name);
        return o;
    }

    /**
     * Rows whose number starts with the prefix, ordered by number and turned into field-to-value
     * maps.
     */
    private static List<Map<String, Object>> read(String p) {
        return CommonServiceHelper.transDataSet(QueryServiceHelper.queryDataSet("dou", "epbs_apptype", "Number, name, modifier",
                new QFilter("number", "like", p + "%").toArray(), "number"));
    }

    /** Copy, clone, batched save and update, updates by SQL, and reading values back. */
    @Test
    public void dataObjectHelpers() {
        RequestContext context = RequestContext.create();
        context.setAccountId("dou");
        context.setUserId("7");
        // The user id 7 set above is later expected as the modifier written by
        // updateWithUserTimeById.
        String p = "dou" + System.nanoTime() + "_";
        DynamicObject first = apptype(p + 0, "zero");
        // The copy is given a name from first and a number of its own, so it saves as a separate
        // row.
        DynamicObject copy = DynUtils.copyDynamicObject(first, false);
        DynamicObjectUtils.copy(first, copy, Collections.singleton("name"));
        copy.set("number", p + 1);
        // The callback gets the source and the new object and sets the clone's number to the
        // prefix plus 2.
        DynamicObject[] clones = CloneHelper.clone(new DynamicObject[] {first}, (from, to) -> to.set("number", p + 2));
        List<DynamicObject> all = new ArrayList<>();
        all.add(first);
        all.add(copy);
        all.add(clones[0]);
        DynamicObjectUtils.save(all);
        assertEquals(3, read(p).size());
        // Row 1 in number order is the copy, and it carries the copied name "zero".
        assertEquals("zero", read(p).get(1).get("name"));

        clones[0].set("name", "two");
        DynamicObjectUtils.update(Collections.singletonList(clones[0]));
        // Sets the name of first by its id and stamps the modifier with the current user, checked
        // below.
        EpbsDBUtils.updateWithUserTimeById((Long) first.getPkValue(), new HashMap<>(Collections.singletonMap("name", "first")), "epbs_apptype");
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("name", "one");
        // The callback appends the WHERE condition on the fnumber column and adds its parameter,
        // so only the copy changes.
        EpbsDBUtils.update(set, "epbs_apptype", (sql, params) -> {
            sql.append("fnumber = ?");
            params.add(p + 1);
        });
        List<Map<String, Object>> rows = read(p);
        // In number order: first (by id), one (by SQL) and two (by the batched update).
        assertEquals("[first, one, two]", "[" + rows.get(0).get("name") + ", " + rows.get(1).get("name") + ", " + rows.get(2).get("name") + "]");
        assertEquals(7L, ((Number) rows.get(0).get("modifier")).longValue());
        assertEquals(p + 2, rows.get(2).get("number"));

        DynamicObject domain = BusinessDataServiceHelper.newDynamicObject("epbs_businessdomain");
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epbs_model");
        model.set("id", 99L);
        domain.set("model", model);
        // getBaseId reads the id of the object held in the model field, here 99.
        assertEquals(Long.valueOf(99L), DynUtils.getBaseId("dou", domain, "model"));
        assertEquals("model", CommonServiceHelper.getRefField("epbs_model", "epbs_businessdomain"));
        // A property the entity lacks gives the default instead of an error.
        assertEquals("dflt", DynUtils.getProperty("dou", domain, "nosuch", "dflt"));
    }

    @Test
    public void copyRenamesIntoOtherNames() {
        DynamicObject from = apptype("N1", "NM");
        DynamicObject to = BusinessDataServiceHelper.newDynamicObject("epbs_paramsetting");
        Map<String, String> rename = new HashMap<>();
        rename.put("name", "value");
        rename.put("number", "userid");
        // The map runs from source field to target field, so name lands in value and number in
        // userid; the third argument is null.
        DynamicObjectUtils.copy(from, to, null, rename);
        assertEquals("NM", String.valueOf(to.get("value")));
        assertEquals("N1", to.get("userid"));
    }
}
