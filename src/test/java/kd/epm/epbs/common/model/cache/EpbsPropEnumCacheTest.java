/*
 * Tests the property and enum caches of a fixture model. The property cache is the same instance
 * whether it is reached by dimension number or by dimension id. It gives properties by number or
 * id, members by property value within a view, and each member's property values. The enum cache
 * gives an enum's values by number or by id.
 */
package kd.epm.epbs.common.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.EnumBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.PropBean;

public class EpbsPropEnumCacheTest {

    @Test
    public void propertyAndEnumCachesGiveValuesAndMembers() {
        ModelFixture f = ModelFixture.build();
        EpbsPropCache props = EpbsPropCacheHelper.get(f.modelId, "Entity");
        // Asking by the Entity dimension's id must return the same cache as asking by its number.
        assertSame(props, EpbsPropCacheHelper.get(f.modelId, f.entityDim));
        PropBean region = props.getProp("region");
        assertEquals(f.propId, (long) region.getId());
        assertSame(region, props.getProp(f.propId));
        // Only members whose region value is north, within the entity view, are returned, in the
        // order E01 then E0101.
        assertEquals(Arrays.asList("E01", "E0101"), props.getMembers("region", "north", f.entityView).stream()
                .map(MemberBean::getNumber).collect(Collectors.toList()));
        assertEquals("south", props.getMemberProp(f.members.get("E02"), "region").getPropValue());
        // A member with no property values gives an empty map, not null.
        assertTrue(props.getMemberPropMap(f.members.get("E0102")).isEmpty());
        // An unknown property number gives an empty list instead of an error.
        assertTrue(props.getMembers("nope", "north", f.entityView).isEmpty());

        EpbsEnumCache enums = EpbsEnumCacheHelper.get(f.modelId, f.enumId);
        EnumBean bean = enums.getEnum();
        // Enum values come out of the value map in the order HIGH, LOW.
        assertEquals(Arrays.asList("HIGH", "LOW"), bean.getEnumValueBeanMap().values().stream()
                .map(v -> v.getNumber()).collect(Collectors.toList()));
        // Lookup by number and lookup by id return the same value object.
        assertSame(enums.getEnumValue("LOW"), enums.getEnumValue(enums.getEnumValue("LOW").getId()));
        assertNull(enums.getEnumValue("nope"));
        assertEquals(";", bean.getMultSplit());
        assertEquals(f.modelId, (long) bean.getModelId());
    }
}
