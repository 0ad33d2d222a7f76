/*
 * Saves permission sets for a model and checks how the cached sets are matched by dimension, by
 * business dimension, by admin dimension and in combinations. It also checks the fallback to model
 * 0 for a model without settings, and the role version key.
 */
package kd.epm.epbs.common.cache.permset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.cache.permset.bean.MatchPermSetItem;
import kd.epm.epbs.common.enums.AuthTypeTabEnum;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.permission.data.context.RoleVersionBean;

public class AuthSetBeanCacheTest {

    /**
     * The trailing arguments come in pairs, group then dimension number: (1, "Entity", 2,
     * "Account") makes two rows. An odd count fails on the missing dimension.
     */
    private static void authSet(long modelId, int authType, long authBiz, Object... groupAndDims) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject("epbs_auth_set");
        o.set("model_id", modelId);
        o.set("appnum", "epbs");
        o.set("authtype", authType);
        o.set("authbiz", authBiz);
        DynamicObjectCollection rows = o.getDynamicObjectCollection("entryentity");
        for (int i = 0; i < groupAndDims.length; i += 2) {
            DynamicObject row = rows.addNew();
            row.set("group", ((Number) groupAndDims[i]).longValue());
            row.set("dimnumber", groupAndDims[i + 1]);
            row.set("entitynumber", "epbs_member");
            row.set("hasperm", true);
        }
        SaveServiceHelper.save(new DynamicObject[]{o});
    }

    private static List<String> keys(List<MatchPermSetItem> items) {
        return items.stream().map(i -> i.getItem().getDimCombKey()).collect(Collectors.toList());
    }

    @Test
    public void permissionSetsAreReadAndHit() {
        ModelFixture f = ModelFixture.build();
        // Auth type 0 is used for both the single and the multiple dimension sets; the business
        // set uses 1 and the admin set 2.
        authSet(f.modelId, 0, AuthTypeTabEnum.SINGLE_DIM.getBizId(), 1, "Entity", 2, "Account", 3, "Version");
        authSet(f.modelId, 0, AuthTypeTabEnum.Multi_DIM.getBizId(), 10, "Entity", 10, "Account");
        authSet(f.modelId, 1, 77L, 20, "Budget", 20, "Entity", 20, "Account");
        authSet(f.modelId, 2, AuthTypeTabEnum.ADMIN_DIM.getBizId(), 30, "Entity");

        AuthSetBeanCache cache = EpbsModelCacheHelper.get(f.modelId).getAuthSet();
        // The single dimensions get bits 1, 2 and 4 in the order their rows were saved.
        assertEquals(Arrays.asList(1, 2, 4), Arrays.asList(cache.hitSingleDim("Entity").getBinaryPos(),
                cache.hitSingleDim("Account").getBinaryPos(), cache.hitSingleDim("Version").getBinaryPos()));
        // a group's bits are the bits of its dimensions
        assertEquals(3, cache.multiDim.get(0).getBinaryPos());
        // 3 is Entity 1 plus Account 2; Budget has no single-dimension setting and adds no bit.
        assertEquals(3, cache.hitBiz("Budget").get(0).getItem().getBinaryPos());
        assertEquals(1, cache.hitAdmin("Entity", true).getItem().getBinaryPos());
        // For Budget with Entity, the result is the business group, then the single Entity
        // setting, then the multiple group.
        assertEquals(Arrays.asList("Entity!Account", "Entity", "Entity!Account"), keys(cache.hit("Budget", Collections.singleton("Entity"))));
        // An unknown business dimension still matches the single Version setting.
        assertEquals(Arrays.asList("Version"), keys(cache.hit("Nope", Collections.singleton("Version"))));
        assertEquals(Arrays.asList("Version"), keys(cache.hitDim("Version")));

        // the business group with each multi-dimension group it leaves no dimension to
        List<List<MatchPermSetItem>> combos = cache.hitCombo("Budget", Arrays.asList("Entity", "Account"));
        // Only one multiple-dimension group exists, so one combination is expected, made of the
        // business group and that group.
        assertEquals(1, combos.size());
        assertEquals(Arrays.asList("Entity!Account", "Entity!Account"), keys(combos.get(0)));
        // The combination holds the same item objects that hitBiz gives.
        assertSame(cache.hitBiz("Budget").get(0), combos.get(0).get(0));
        assertTrue(cache.hitCombo("Nope", Collections.singleton("Entity")).isEmpty());

        // a model without settings falls back to model 0
        ModelFixture other = ModelFixture.build();
        assertNotNull(AuthSetServiceHelper.getCache(other.modelId, "epbs").getUsefulPermDim());

        RoleVersionBean role = new RoleVersionBean(f.modelId, RequestContext.get().getAccountId());
        // Once a version is made, reading the current version gives the same value.
        long version = role.getOrCreateVersion();
        assertEquals(version, role.getCurVersion());
        // The cache key is the prefix with the two numbers appended, each after a "|".
        assertEquals(role.getPrefixKey() + "|5|9", role.genCacheKey(5, 9));
    }
}
