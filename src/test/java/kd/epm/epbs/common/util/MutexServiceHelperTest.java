/*
 * Checks mutex locks keyed by id, entity and operation. A lock belongs to the user of the current
 * RequestContext, and a second request by that user also succeeds. Other users are told the
 * holder's name. A lock is freed only by its holder or by forceRelease. A new RequestContext is
 * created to switch users. The batch test locks and releases 1700 ids, one of them already held,
 * and checks the result for each key.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class MutexServiceHelperTest {

    private static final String ENTITY = "epbs_model";

    @Test
    public void lockIsHeldForItsUserAndNamedToOthers() {
        DynamicObject holder = BusinessDataServiceHelper.newDynamicObject("bos_user");
        holder.set("name", "Lin MUTEX");
        SaveServiceHelper.save(new DynamicObject[] {holder});
        // nanoTime gives each run its own lock id, so it never meets a lock from an earlier run.
        String id = "mutexlock" + System.nanoTime();
        RequestContext.create().setUserId(holder.getString("id"));
        // An empty Optional means the lock was granted; the repeated call by the same user is
        // granted too.
        assertEquals(false, MutexServiceHelper.requestMutex(id, ENTITY, "save").isPresent());
        assertEquals(false, MutexServiceHelper.requestMutex(id, ENTITY, "save").isPresent());
        // The lock's group id is the operation name prefixed with "op_".
        assertEquals("op_save", MutexServiceHelper.getLockInfo(id, ENTITY, "save").get("groupid"));
        RequestContext.create().setUserId("13013");
        // For another user the Optional holds a message naming the holder saved above.
        assertTrue(MutexServiceHelper.requestMutex(id, ENTITY, "save").get().contains("Lin MUTEX"));
        // Release by a non-holder returns false and leaves the lock; forceRelease removes it,
        // after which getLockInfo returns null.
        assertFalse(MutexServiceHelper.release(id, ENTITY, "save"));
        assertTrue(MutexServiceHelper.forceRelease(id, ENTITY, "save"));
        assertNull(MutexServiceHelper.getLockInfo(id, ENTITY, "save"));
    }

    @Test
    public void batchesOfMoreThan800KeysAreAllLockedAndReleased() {
        RequestContext.create().setUserId("13014");
        String prefix = "mutexbatch" + System.nanoTime() + "_";
        List<String> ids = new ArrayList<>();
        // 1700 keys, more than twice the 800 the test name refers to.
        for (int i = 0; i < 1700; i++) {
            ids.add(prefix + i);
        }
        // This key is locked singly first, so the batch reports FALSE for it and TRUE for the
        // other 1699.
        assertTrue(MutexServiceHelper.request(prefix + 5, ENTITY, "imp"));
        Map<String, Boolean> locked = MutexServiceHelper.batchRequest(ids, ENTITY, "imp");
        assertEquals(1700, locked.size());
        assertEquals(Boolean.FALSE, locked.get(prefix + 5));
        assertEquals(1699, locked.values().stream().filter(b -> b).count());
        // Only keys that hold a lock yield an entry; prefix+"none" gives nothing, so the list has
        // one map.
        List<Map<String, String>> infos = MutexServiceHelper.getLockInfo(Arrays.asList(prefix + 1, prefix + "none"), ENTITY, "imp");
        assertEquals(1, infos.size());
        Map<String, Boolean> released = MutexServiceHelper.batchRelease(ids, ENTITY, "imp");
        // All 1700 releases succeed, including the key locked by the single request.
        assertEquals(1700, released.values().stream().filter(b -> b).count());
        assertNull(MutexServiceHelper.getLockInfo(prefix + 1699, ENTITY, "imp"));
    }
}
