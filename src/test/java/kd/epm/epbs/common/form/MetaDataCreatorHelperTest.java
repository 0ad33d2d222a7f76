/*
 * Checks that MetaDataCreatorHelper stores one entity id per business id and model kind, and that
 * it finds an entity number not yet used. Each test draws a new business id from BIZ_IDS, so rows
 * saved by an earlier test in the same JVM do not interfere. The second test deploys a form to
 * make a number taken and removes it again afterwards. tearDown clears the ISV developer that it
 * registers.
 */
package kd.epm.epbs.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.ISVInfo;
import kd.bos.isv.ISVService;

public class MetaDataCreatorHelperTest {

    /**
     * Starts at 1414000, so the first id handed out is 1414001.
     */
    private static final AtomicLong BIZ_IDS = new AtomicLong(1414000);

    @After
    public void tearDown() {
        ISVService.setISVInfo(null);
    }

    @Test
    public void routesABusinessIdToItsEntityAndFollowsAChange() {
        RequestContext.create().setUserId("1414");
        long biz = BIZ_IDS.incrementAndGet();
        MetaDataCreatorHelper.save(biz, MetaDataCreatorHelper.BIZ_MODEL, "creator_ent_a");
        MetaDataCreatorHelper.save(biz, MetaDataCreatorHelper.DATA_MODEL, "creator_ent_d");
        assertEquals("creator_ent_a", MetaDataCreatorHelper.queryEntityId(biz, MetaDataCreatorHelper.BIZ_MODEL));
        // Saving again for the same id and kind replaces the entity id. The row for the other kind
        // keeps "creator_ent_d".
        MetaDataCreatorHelper.save(biz, MetaDataCreatorHelper.BIZ_MODEL, "creator_ent_b");
        assertEquals("creator_ent_b", MetaDataCreatorHelper.queryEntityId(biz, MetaDataCreatorHelper.BIZ_MODEL));
        assertEquals("creator_ent_d", MetaDataCreatorHelper.queryEntityId(biz, MetaDataCreatorHelper.DATA_MODEL));
        // Querying with the two strings "0" and "1" returns both rows saved for this id.
        assertEquals(2, MetaDataCreatorHelper.query(biz, "0", "1").size());
        // An id with no saved row yields an empty string, not null.
        assertEquals("", MetaDataCreatorHelper.queryEntityId(biz + 100000, MetaDataCreatorHelper.BIZ_MODEL));
        // Deletion takes a list of ids and one kind, and removes only that kind's row.
        MetaDataCreatorHelper.delete(List.of(biz), MetaDataCreatorHelper.DATA_MODEL);
        assertEquals("", MetaDataCreatorHelper.queryEntityId(biz, MetaDataCreatorHelper.DATA_MODEL));
    }

    @Test
    public void findsAFreeNumberWithOrWithoutTheSuffix() {
        RequestContext.create().setUserId("1414");
        String taken = "creator_taken" + BIZ_IDS.incrementAndGet();
        ISVService.setISVInfo(new ISVInfo("creatorisv", "CREATOR"));
        CustomizedFormBuilder builder = new CustomizedFormBuilder();
        builder.setFormNumber(taken);
        builder.setFormName("taken");
        builder.setFormModelType("BaseFormModel");
        builder.createNewMetadata();
        builder.deployMetadata();
        // A number that is not in use comes back unchanged.
        assertEquals(taken + "_x", MetaDataCreatorHelper.findEntityId(taken + "_x", "_x"));
        // When the number is taken, the result matches "creator_" plus digits with the argument
        // "taken", and the taken number plus digits with a suffix it does not contain.
        assertTrue(MetaDataCreatorHelper.findEntityId(taken, "taken").matches("creator_\\d+"));
        assertTrue(MetaDataCreatorHelper.findEntityId(taken, "_nosuffix").matches(taken + "\\d+"));
        CustomizedFormBuilder.deleteCustomizedForm(taken);
    }
}
