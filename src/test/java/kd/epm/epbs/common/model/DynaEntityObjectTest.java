/*
 * Checks that a DynaEntityObject turns into a DynamicObject of its entity. genDynamicObject stores
 * a reference as the referenced object's id, while genAbsoluteDynamicObject stores it as a data
 * object of its own.
 */
package kd.epm.epbs.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public class DynaEntityObjectTest {

    /** A map of fields, keyed in any case, to a data object of its entity. */
    @Test
    public void toDynamicObject() {
        // An account id is set on a fresh request context before any object is built.
        RequestContext.create().setAccountId("deo");
        DynaEntityObject model = new DynaEntityObject();
        model.setDataEntityNumber("epbs_model");
        model.setNumber("M1");
        DynaEntityObject field = new DynaEntityObject();
        field.setDataEntityNumber("epbs_relationmodelentity");
        field.setNumber("F1");
        field.put("FieldSize", 12);
        field.put("DSEQ", 3);
        field.put("model", model);
        // The key was written as FieldSize and is found as fieldsize; the generated object uses
        // the entity's own spelling, fieldSize.
        assertTrue(field.containsKey("fieldsize"));

        DynamicObject plain = field.genDynamicObject();
        assertEquals(12, plain.get("fieldSize"));
        assertEquals(3, plain.get("dseq"));
        assertEquals("F1", plain.get("number"));
        assertEquals(field.getId(), plain.getPkValue());
        // The plain form holds the model as its id, not as an object.
        assertEquals(model.getId(), plain.get("model"));
        DynamicObject absolute = field.genAbsoluteDynamicObject();
        assertEquals(12, absolute.get("fieldSize"));
        // The absolute form keeps the nested model as a data object that still has its number.
        assertEquals("M1", absolute.getDynamicObject("model").get("number"));
    }
}
