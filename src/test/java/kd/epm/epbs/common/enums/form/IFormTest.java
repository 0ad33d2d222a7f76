/*
 * Checks the IForm field-enum contract, once against a record saved through EpdmUndmTkMonitorEnum
 * and once against an enum declared inside the test. The first test turns a map into a
 * DynamicObject with mapToDy and saves it. It then reads the record back by primary key, through
 * the per-field getters, through getMap, and through a query whose column list comes from
 * selectFields. The second test checks how "__" in constant names becomes dotted select fields and
 * a parent-to-children field map. Only the first test sets the request account, which the save and
 * query helpers run under.
 */
package kd.epm.epbs.common.enums.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.form.dbe.EpdmUndmTkMonitorEnum;

public class IFormTest {

    /** A form whose sub-fields hang under a one-letter parent and a longer one. */
    enum SplitFormEnum implements IForm {
        /**
         * The double underscore separates parent from child: a__b and a__c share the parent "a",
         * org__number has the parent "org", and id stands alone.
         */
        id, a__b, a__c, org__number;

        @Override
        public String getClassName() {
            return SplitFormEnum.class.getSimpleName();
        }

        @Override
        public IForm[] vals() {
            return values();
        }

        @Override
        public String s() {
            return name();
        }
    }

    /** A record written through the field enum and read back by loadSingle and a query. */
    @Test
    public void writesAndReadsRecord() {
        RequestContext.create().setAccountId("iform");
        // The nanoTime suffix gives each run its own number, so the query at the end can expect
        // exactly one matching row.
        String number = "TK-" + System.nanoTime();
        Map<String, Object> map = new HashMap<>();
        map.put("number", number);
        map.put("task_id", 99L);
        map.put("percent", "50");
        // This key has no matching field; the test expects mapToDy to pass over it without
        // failing.
        map.put("nosuchfield", "x");
        EpdmUndmTkMonitorEnum form = EpdmUndmTkMonitorEnum.get();
        assertEquals("epdm_undm_tk_monitor", EpdmUndmTkMonitorEnum.getFormId());
        DynamicObject dy = form.mapToDy(map);
        SaveServiceHelper.save(new DynamicObject[] {dy});

        DynamicObject back = form.loadSingle(dy.getPkValue(), true);
        assertEquals(number, EpdmUndmTkMonitorEnum.number.getString(back));
        assertEquals(99L, EpdmUndmTkMonitorEnum.task_id.getLong(back));
        assertEquals("50", form.getMap(back).get("percent"));
        // getBy is expected to match regardless of case: "TASK_ID" resolves to the constant
        // task_id.
        assertSame(EpdmUndmTkMonitorEnum.task_id, form.getBy("TASK_ID"));
        // For a primary key that does not exist, loading with the flag false is expected to give
        // null rather than throw.
        assertNull(form.loadSingle(-7L, false));
        assertEquals(1, QueryServiceHelper.query(form.ID(), form.selectFields(),
                new kd.bos.orm.query.QFilter("number", "=", number).toArray()).size());
    }

    /** "a__b" splits at "__" whatever the parent's length; getBy finds the parent. */
    @Test
    public void splitsSubFields() {
        IForm form = SplitFormEnum.id;
        assertEquals("split_form", form.ID());
        // The fields are compared as sorted sets, so the order selectFields joins them in does not
        // matter.
        assertEquals(new TreeSet<>(Arrays.asList("id", "a.b", "a.c", "org.number")),
                new TreeSet<>(Arrays.asList(form.selectFields().split(","))));
        // Parent "a" gets both of its children, b and c, and looking up the bare parent "A" gives
        // the first declared child a__b.
        assertEquals(2, form.mapFields().get("a").getChildren().size());
        assertSame(SplitFormEnum.a__b, form.getBy("A"));
    }
}
