/*
 * Checks that UserMemoryService stores a user's last chosen model and F7 values in
 * epbs_usermemory, one row per key, and restores them. The model row has key "0", the org row is
 * keyed by the model ("100!org"), and the period row by the org value ("555!period"), so a
 * restored period depends on the restored org. Each test uses a new user id, so rows() sees only
 * that test's rows.
 */
package kd.epm.epbs.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class UserMemoryServiceTest {

    /**
     * Counter for user ids; each test takes the next one.
     */
    private static final AtomicLong USERS = new AtomicLong(1414000);

    private long user;
    private UserMemoryProp prop;

    @Before
    public void setUp() {
        user = USERS.incrementAndGet();
        RequestContext.create().setUserId(String.valueOf(user));
        prop = new UserMemoryProp("memoryiso", "memory_form");
        // Org is listed before period, matching the key chain in which the period row is keyed by
        // the org value.
        prop.setF7Fields(List.of("org", "period"));
    }

    private String rows() {
        StringBuilder sb = new StringBuilder();
        // Every memory row of the current user, sorted by modelkey, joined as "key=json" pairs.
        for (DynamicObject d : QueryServiceHelper.query("epbs_usermemory", "modelkey,json", new QFilter("user", "=", user).toArray(), "modelkey")) {
            sb.append(d.getString("modelkey")).append('=').append(d.getString("json")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void remembersTheChoicesAndKeepsOneRowPerKeyWhenTheyChange() {
        UserMemoryService service = UserMemoryService.create();
        UserMemoryBean bean = new UserMemoryBean(prop);
        // Nothing has been saved for this new user yet, so query reports false.
        assertFalse(service.query(bean, null));
        bean.setModelId(100L);
        bean.putLinkValue("org", 555L);
        bean.putLinkValue("period", 7L);
        service.save(bean);
        // Three rows: the model, the org keyed by the model, and the period keyed by the org value
        // 555.
        assertEquals("0={\"$model$\":100} 100!org={\"org\":555} 555!period={\"period\":7}", rows());

        UserMemoryBean again = new UserMemoryBean(prop);
        // The second argument lists the allowed model ids; 100 is among them, so the bean is
        // filled.
        assertTrue(service.query(again, List.of(100L)));
        assertEquals(100L, again.getModelId());
        // The value was put as a Long, yet the test expects it back equal to the Integer 555.
        assertEquals(555, again.get("org"));
        assertEquals(7, again.get("period"));
        // A stored model outside the allowed list (only 101) makes query return false.
        assertFalse(service.query(new UserMemoryBean(prop), List.of(101L)));

        // a new org value replaces the old one; the period hangs on the org chosen
        again.putLinkValue("org", 666L);
        service.save(again);
        // The org row keeps its key and takes 666. The old period row stays under 555.
        assertEquals("0={\"$model$\":100} 100!org={\"org\":666} 555!period={\"period\":7}", rows());
        UserMemoryBean third = new UserMemoryBean(prop);
        service.query(third, null);
        assertEquals(666, third.get("org"));
        // No period row exists under org 666, so the restored period is null.
        assertEquals(null, third.get("period"));
    }
}
