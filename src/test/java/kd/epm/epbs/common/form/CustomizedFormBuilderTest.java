/*
 * Drives a generated form through its whole life: the metadata is created, an entry entity and
 * fields are added, and it is deployed, reloaded by number and deleted. setUp sets a request user
 * and saves a business app record whose number matches what newBuilder passes to setBizAppNum. The
 * test first calls createNewMetadata with no ISV developer set and expects it to fail. It then
 * registers one and repeats the call. tearDown clears the developer so no later test inherits it.
 */
package kd.epm.epbs.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ISVInfo;
import kd.bos.exception.KDBizException;
import kd.bos.isv.ISVService;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.util.Pair;

public class CustomizedFormBuilderTest {

    /**
     * Static counter shared across test instances, so each setUp in one JVM gets a different form
     * number.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private String number;

    @Before
    public void setUp() {
        RequestContext.create().setUserId("1414");
        // Joins the counter with the last five digits of nanoTime, e.g. "custom_dyn3_41827", so
        // runs against the same database do not clash with forms from earlier runs.
        number = "custom_dyn" + SEQ.incrementAndGet() + "_" + System.nanoTime() % 100000;
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("id", "CUSTOM" + number);
        app.set("number", "app" + number);
        // The builder's main entity takes its dbRoute from this app record; the assertion on "epm"
        // below depends on this value.
        app.set("dbroute", "epm");
        SaveServiceHelper.save(new DynamicObject[] {app});
    }

    @After
    public void tearDown() {
        // Clears the ISV developer, because the first createNewMetadata call in the test relies on
        // none being registered.
        ISVService.setISVInfo(null);
    }

    private CustomizedFormBuilder newBuilder() {
        CustomizedFormBuilder builder = new CustomizedFormBuilder();
        builder.setFormNumber(number);
        builder.setFormName("Dyn " + number);
        builder.setFormModelType("BaseFormModel");
        builder.setBizAppNum("app" + number);
        builder.setTableName("t_" + number);
        return builder;
    }

    @Test
    public void buildsDeploysLoadsAndDeletesAForm() {
        // With no ISV developer set, createNewMetadata throws KDBizException.
        try {
            newBuilder().createNewMetadata();
            fail("a developer must be registered");
        } catch (KDBizException expected) {
            // no developer registered
        }
        ISVService.setISVInfo(new ISVInfo("customisv", "CUSTOM"));
        CustomizedFormBuilder builder = newBuilder();
        builder.createNewMetadata();
        assertSame(builder.getEntityMeta().getRootEntity(), builder.getMainEntity());
        assertEquals(number, builder.getMainEntity().getKey());
        assertEquals("epm", builder.getMainEntity().getdbRoute());

        assertNotNull(builder.addEntryEntity("lines", "Lines", "t_lines"));
        // A second entry entity with an existing key is not added; the call returns null.
        assertNull(builder.addEntryEntity("lines", "Lines", "t_lines"));
        Pair<FieldAp, Field> amount = builder.addEntryEntityField(TextField.class, "lines", "Amount", "Amount", "famount", null);
        // The key "Amount" is stored lower-cased as "amount". Adding again with "amount" returns
        // the FieldAp already there, not a new one.
        assertEquals("amount", amount.p1.getKey());
        assertSame(amount.p1, builder.addEntryEntityField(TextField.class, "lines", "amount", "Amount", "famount", null).p1);
        // A null parent puts the field on the main entity, and a repeat add returns the same
        // FieldAp.
        Pair<FieldAp, Field> org = builder.addEntityField(BasedataField.class, null, "org", "Org", "forg", null);
        assertSame(org.p1, builder.addEntityField(BasedataField.class, null, "org", "Org", "forg", null).p1);
        try {
            // A parent key that names no control raises KDBizException, whose message names the
            // missing key.
            builder.addEntityField(TextField.class, "nosuch", "memo", "Memo", "fmemo", null);
            fail("the parent control must exist");
        } catch (KDBizException expected) {
            assertEquals("父控件nosuch不存在。", expected.getMessage());
        }
        builder.deployMetadata();

        CustomizedFormBuilder loaded = CustomizedFormBuilder.loadFormModelMeta(number);
        assertEquals(builder.getEntityMetaId(), loaded.getEntityMetaId());
        assertEquals("Dyn " + number, loaded.getFormName());
        // The count covers everything this test added to the form; adding or removing a field or
        // entry above changes it.
        assertEquals(4, loaded.getFormMeta().getItems().size());
        CustomizedFormBuilder.deleteCustomizedForm(number);
        // After deleteCustomizedForm, no entity id is left for the number.
        assertNull(MetadataDao.getIdByNumber(number, MetaCategory.Entity));
    }
}
